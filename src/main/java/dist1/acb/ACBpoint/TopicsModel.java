/*
 * Adapts a tree of Topic nodes to Swing's TreeModel, so that a JTree can show it. Each query casts
 * its node arguments to Topic and passes the work to that Topic's own child methods. Listeners are
 * kept in a Vector, and edits made through the tree are ignored.
 */
package dist1.acb.ACBpoint;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

/**
 * The tree model of the topics, over a Topic root.
 */
public class TopicsModel implements TreeModel {
    private Topic root;
    private Vector listeners = new Vector();

    public TopicsModel(Topic root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    /**
     * Any node passed in must be a Topic, or the cast throws ClassCastException.
     */
    public Object getChild(Object parent, int index) {
        return ((Topic) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((Topic) parent).getChildCount();
    }

    /**
     * Leaf status is worked out from the child count, so a topic that has no children is drawn as
     * a leaf.
     */
    public boolean isLeaf(Object node) {
        return ((Topic) node).getChildCount() == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((Topic) parent).getIndexOfChild((Topic) child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener listener) {
        listeners.addElement(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.removeElement(listener);
    }
}
