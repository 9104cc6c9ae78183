package unnamed;

/**
 * Passes record events on to the owner's grid view, with the owner's
 * selection observer disabled meanwhile. Does nothing while disabled.
 */
final class ListenerGuard implements EditListener {
  /** Whether events are passed on. */
  boolean enabled;
  private EditorHost owner;

  public final void onEdit(RecordEvent evt) {
    if (enabled) // Otherwise disabled: don't process anything.
    {
      SelectionObserver guard;
      guard = owner.selectionObserver;
      // The observer is turned off so setting records does not echo back as a selection change; an
      // exception in setRecord leaves it off.
      guard.enabled = false;
      owner.gridView.setRecord(evt.first);
      owner.gridView.setRecord(evt.second);
      guard = owner.selectionObserver;
      guard.enabled = true;
    }
  }

  ListenerGuard(EditorHost owner) {
    this.owner = owner;
    this.enabled = true;
  }
}
