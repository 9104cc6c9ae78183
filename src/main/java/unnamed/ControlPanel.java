/*
 * Builds and caches one EditorPanel per DataNode for a DocumentFrame, using viewCache keyed by
 * node. viewFor and addViewTo decide whether a node gets a view at all, and createView makes and
 * stores the editor. updateViews walks a FieldGroup tree committing cached editors, and removeView
 * walks it detaching and dropping them.
 */
package unnamed;

import java.util.HashMap;

import javax.swing.JPanel;

public final class ControlPanel extends JPanel {

    /**
     * Maps each DataNode to its EditorPanel; keys are matched by the nodes' own equals and
     * hashCode.
     */
    public HashMap viewCache;
    private DocumentFrame owner;

    public ControlPanel(DocumentFrame owner) {
        this.owner = owner;
    }

    public final EditorPanel viewFor(DataNode node) {
        if(node.isValid()) {
            // Invalid nodes get no view, nor does an ArrayField whose display type is "merge";
            // every other node goes to createView.
            return node instanceof ArrayField?(!"merge".equals(((ArrayField)node).getDisplayType())?this.createView(node):null):this.createView(node);
        } else {
            return null;
        }
    }

    public final EditorPanel addViewTo(JPanel container, DataNode node) {
        EditorPanel view;
        if((view = this.viewFor(node)) != null) {
            container.add(view);
            return view;
        } else {
            return null;
        }
    }

    public EditorPanel createView(DataNode node) {
        EditorPanel view;
        // An editor is created once per node and then reused; a hidden node's editor is still
        // cached, but null is returned for it.
        if((view = (EditorPanel)this.viewCache.get(node)) == null) {
            view = node.createEditor(this.owner);
            this.viewCache.put(node, view);
        }

        if(node.isHidden()) {
            view = null;
        }

        return view;
    }

    public final EditorPanel findView(DataNode node) {
        return (EditorPanel)this.viewCache.get(node);
    }

    public final void updateViews(FieldGroup group) {
        for(int i = 0; i < group.getChildCount(); ++i) {
            DataNode child;
            // Invalid children are skipped, and groups are recursed into rather than committed
            // themselves.
            if((child = group.getChild(i)).isValid()) {
                if(child instanceof FieldGroup) {
                    this.updateViews((FieldGroup)child);
                } else {
                    EditorPanel view;
                    if((view = (EditorPanel)this.viewCache.get(child)) != null) {
                        view.commit();
                    }
                }
            }
        }

    }

    public final void removeView(DataNode node) {
        if(node instanceof FieldGroup) {
            FieldGroup group = (FieldGroup)node;

            // Children are removed first and then the node's own entry, so a whole subtree leaves
            // the cache.
            for(int i = 0; i < group.getChildCount(); ++i) {
                this.removeView(group.getChild(i));
            }
        }

        EditorPanel view;
        if((view = (EditorPanel)this.viewCache.get(node)) != null) {
            view.detach();
        }

        this.viewCache.remove(node);
    }
}
