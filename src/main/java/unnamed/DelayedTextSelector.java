package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Listener that requests focus for a JTextComponent and, once the
 * component has focus, selects a range after a series of deferred
 * steps on the event queue.
 *
 */
final class DelayedTextSelector extends FocusAdapter implements Runnable
{
  private int state;
  private JTextComponent textComponent;
  private int selectStart;
  private int selectEnd;

  /**
   * Create a delayed text selector on a text component.
   *
   * @param textComponent The text component to modify.
   * @param selectStart The start of the selection range.
   * @param selectEnd The end of the selection range.
   */
  public DelayedTextSelector(JTextComponent textComponent,
    int selectStart, int selectEnd)
  {
    this.textComponent = textComponent;
    this.selectStart = selectStart;
    this.selectEnd = selectEnd;

    // If the text component already has focus, skip the focus request.
    state = -1;
    if (textComponent.hasFocus())
      state = 0;

    SwingUtilities.invokeLater(this);
  }

  /**
   * First requests focus and waits for it; then counts ten passes through
   * the event queue before applying the selection.
   */
  public final void run()
  {
    if (state == -1)
    {
      // Request focus.
      textComponent.requestFocus();
      // The listener is added after the focus request; if focus arrives synchronously, focusGained
      // still restarts the count at 0, so the result is the same.
      textComponent.addFocusListener(this);
      state = 0;
      return;
    }

    if (state == 10)
    {
      textComponent.select(selectStart, selectEnd);
    }
    else
    {
      state++;
      SwingUtilities.invokeLater(this);
    }
  }

  /**
   * Removes self as a listener from the component, resets the step count
   * and schedules the next step.
   *
   * @param event The focus event from the text component.
   */
  public final void focusGained(FocusEvent event)
  {
    // Restarting the count means the selection is applied ten queue passes after focus arrives. A
    // second invokeLater chain may already be running, and selecting twice does no harm.
    state = 0;
    textComponent.removeFocusListener(this);
    SwingUtilities.invokeLater(this);
  }
}
