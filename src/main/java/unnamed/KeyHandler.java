package unnamed;

import java.awt.event.KeyEvent;

/**
 * <p>Title: KeyHandler</p>
 * <p>Description: A <code>KeyListener</code> which passes all key
 *		events on to a <code>CaretModel</code>.</p>
 */
final class KeyHandler implements java.awt.event.KeyListener
{
	private CaretModel target;
	
	
	KeyHandler(CaretModel owner)
	{
		this.target = owner;
	}


	/**
	 * All three key callbacks go to the same handleKey, which tells pressed, released and typed
	 * events apart by evt.getID().
	 */
	@Override public final void keyPressed(KeyEvent evt)
	{
		this.target.handleKey(evt);
	}


	@Override public final void keyReleased(KeyEvent evt)
	{
		this.target.handleKey(evt);
	}


	@Override public final void keyTyped(KeyEvent evt)
	{
		this.target.handleKey(evt);
	}
}
