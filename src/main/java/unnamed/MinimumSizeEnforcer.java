package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * The ComponentListener used to enforce that a window maintains a minimum size.
 */
final class MinimumSizeEnforcer extends ComponentAdapter implements ComponentListener {
  private Window window;
  Dimension minimumSize;

  /**
   * Create a new ComponentAdapter which enforces that a window maintains a minimum size.
   */
  public MinimumSizeEnforcer(Window window, Dimension minimumSize) {
    super();
    this.minimumSize = minimumSize;
    this.window = window;
    // A null event is passed to apply the minimum size once at creation.
    componentResized(null);
  }

  /**
   * Method invoked if the window being managed by this component adapter is resized.
   */
  @Override
  public final void componentResized(ComponentEvent event) {
    int newWidth = window.getWidth();
    int newHeight = window.getHeight();
    boolean resize = false;
    
    Dimension constraint = minimumSize;
    // A null minimum size falls back to the window's own minimum size, read on each resize.
    if (constraint == null) {
      constraint = window.getMinimumSize();
    }
    
    if (newWidth < constraint.width) {
      newWidth = constraint.width; 
      resize = true;
    }
    if (newHeight < constraint.height) {
      newHeight = constraint.height;
      resize = true;
    }
    
    if (resize) {
      window.setSize(newWidth, newHeight);
    }
  }
}
