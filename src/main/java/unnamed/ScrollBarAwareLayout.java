/*
 * Scroll pane layout that measures its preferred size as if the view had its full preferred size,
 * then widens the result by the vertical scroll bar's preferred width. The viewport's view size is
 * restored after the measurement.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ScrollPaneLayout;

final class ScrollBarAwareLayout extends ScrollPaneLayout {
   private ScrollBarAwareLayout(byte unused) {
   }

   public final Dimension preferredLayoutSize(Container parent) {
      Dimension viewSize = this.viewport.getViewSize();
      this.viewport.setViewSize(this.viewport.getPreferredSize());
      Dimension size = super.preferredLayoutSize(parent);
      this.viewport.setViewSize(viewSize);
      // always reserve room for the vertical scroll bar
      size.width += this.getVerticalScrollBar().getPreferredSize().width;
      return size;
   }

   ScrollBarAwareLayout() {
      this((byte)0);
   }
}
