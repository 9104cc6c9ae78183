package unnamed;

/**
 * Task that syncs the text of a binding once its component is inside a
 * window.
 *
 */
final class RefreshTask implements Runnable
{
  private TextFieldBinding target;

  RefreshTask(TextFieldBinding target)
  {
    this.target = target;
  }

  /**
   * Skips the sync while the component is not yet in a window; the text is left stale until it
   * runs again.
   */
  public final void run()
  {
    if (GuiUtils.getWindowAncestor(this.target.textComponent) == null)
      return;

    this.target.syncText();
  }
}
