package unnamed;

/**
 * The Runnable used to schedule a repaint of a MainFrame.
 */
final class RepaintTask implements Runnable {

  private MainFrame frame;

  /**
   * Create a new RepaintTask which will repaint the given MainFrame.
   */
  RepaintTask(MainFrame frame) {
    super();

    this.frame = frame;
  }

  /**
   * The frame is repainted when the task runs, for example when it is posted to the event queue.
   */
  @Override
  public final void run() {
    frame.repaint();
  }

  
}
