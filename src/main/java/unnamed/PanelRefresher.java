package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.HashSet;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

final class PanelRefresher implements Runnable
{
  PanelRefresher(GroupEditor field)
  {
    this.target = field;
  }

  @Override
  public final void run()
  {
    // Locking on the field keeps its panel and group stable while the panel is rebuilt.
    synchronized (target) {
      if (target.panel != null)
      {
        // Only mode 1 sizes to fit; other modes instead check the contents with addViews at the
        // end.
        boolean sizeToFit = target.mode == 1;
        Dimension previousSize = target.panel.getPreferredSize();
        JPanel panel = target.panel;
        FieldGroup group = target.group;
        boolean checkContents = !sizeToFit;
        if (target.frame != null) {
          ControlPanel view = target.frame.getView();
          int index = 0;
          panel.setLayout(new BoxLayout(panel, sizeToFit ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
          // Build the set of views for the group's child fields, then walk
          // the panel's components and the group's children together,
          // removing components that are not such views and inserting
          // views that are missing.
          //
          HashSet fieldViews = new HashSet();
          for (int i = 0; i < group.getChildCount(); i++) {
            DataNode child = group.getChild(i);
            EditorPanel editor = view.viewFor(child);
            if (editor != null) {
              fieldViews.add(editor);
            }
          }
          int pos = 0;
          // This merge walks panel positions and group children in step, keeping components that
          // already match, so views are not removed and added again needlessly.
          while (true) {
            Component component = null;
            if (pos < panel.getComponentCount()) {
              component = panel.getComponent(pos);
            }
            // If there is already a component present ensure that it is in
            // fact held within the set of valid views before continuing.
            while (component != null && !fieldViews.contains(component)) {
              panel.remove(component);
              if (pos < panel.getComponentCount()) {
                component = panel.getComponent(pos);
              }
              else {
                component = null;
              }
            }
            EditorPanel editor = null;
            while (index < group.getChildCount() && editor == null) {
              DataNode field = group.getChild(index);
              // Children with no view are skipped.
              if ((editor = view.viewFor(field)) == null) {
                ++index;
              }
            }
            // If there are no more fields then drop the trailing components
            // after the next one and stop.
            if (editor == null) {
              // The component at pos was matched earlier or removed, so trimming starts one
              // position later.
              ++pos;
              while (pos < panel.getComponentCount()) {
                panel.remove(pos);
              }
              if (checkContents) {
                target.addViews(panel, group);
              }
              break;
            }
            // Found an associated field -- insert its view at this index if
            // there is no component or the component is a different one.
            else if (component == null || editor != component) {
              // Inserting an editor that sits elsewhere in the same panel moves it, because Swing
              // removes it from its old position first.
              panel.add(editor, pos);
            }
            // Keep in sync with both the view and model document/group structures.
            ++pos;
            ++index;
          }
        }
        target.panel.revalidate();
        Window ancestor = GuiUtils.getWindowAncestor(target.panel);
        if (ancestor != null) {
          // Grow or shrink the window by the change in the panel's preferred
          // height, if the field asks for it.
          Dimension size = target.panel.getPreferredSize();
          if (target.mustResizeWindow()) {
            Dimension newSize = ancestor.getSize();
            // Example: previous height 200, new height 260, so the window grows by 60 pixels.
            newSize.height += size.height - previousSize.height;
            ancestor.setSize(newSize);
            GuiUtils.keepSizeOnResize(ancestor, null);
          }
          ancestor.repaint();
        }
      }
    }
  }

  private GroupEditor target;
}
