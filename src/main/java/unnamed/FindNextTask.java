package unnamed;

/**
 * Runs the dialog's find step with argument 0.
 */
final class FindNextTask implements Runnable {
  /**
   * The dialog whose findStep runs when this task is executed.
   */
  private FindReplaceDialog owner;

  FindNextTask(FindReplaceDialog owner) {
    this.owner = owner;
  }
  public final void run() {
    // Always steps with argument 0.
    owner.findStep(0);
  }
}
