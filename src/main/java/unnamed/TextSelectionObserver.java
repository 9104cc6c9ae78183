package unnamed;

/**
 * Passes record events on to the owner's grid view, with the owner's
 * selection observer disabled meanwhile. Does nothing while disabled.
 */
final class TextSelectionObserver implements EditListener {
  /** Whether events are passed on. */
  boolean enabled;
  private HexEditorView owner;

  public final void onEdit(CaretUpdateEvent evt) {
    if (enabled) // Otherwise disabled: don't process anything.
    {
      HexSelectionObserver observer;
      observer = owner.hexObserver;
      // The observer is turned off so following the caret does not echo back as a selection change; an
      // exception in moveTo leaves it off.
      observer.enabled = false;
      owner.gridView.moveTo(evt.position);
      owner.gridView.setSelectionSpan(evt.span);
      // The observer is read again, so if hexObserver was replaced meanwhile the new one is
      // enabled and the old one stays off.
      observer = owner.hexObserver;
      observer.enabled = true;
    }
  }

  TextSelectionObserver(HexEditorView owner) {
    this.owner = owner;
    this.enabled = true;
  }
}
