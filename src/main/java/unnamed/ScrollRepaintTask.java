package unnamed;

/**
 * The Runnable used to scroll a CaretModel's cell into view and repaint it.
 */
final class ScrollRepaintTask implements Runnable {
  private CaretModel caret;
  
  /**
   * Create a new Runnable that can be used to complete a scroll.
   */
  ScrollRepaintTask(CaretModel caret) {
    this.caret = caret;
  }
  
  public final void run() {
    //Scroll to the cell, repaint it and restart the blink timer.
    synchronized (caret) {
        caret.component.scrollRectToVisible(caret.getCellBounds());
  
        // Without a selection only the caret cell is repainted; with a selection the whole
        // component is repainted.
        if (!caret.hasSelection()) {
          caret.caretVisible = true;
          caret.component.repaint(caret.getCellBounds());
        }
        else {
          caret.component.repaint();
        }
    
    
        caret.blinkTimer.restart();
      
      
        caret.setPendingScroll(null);
    }
  }
}
