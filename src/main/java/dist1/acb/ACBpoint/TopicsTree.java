package dist1.acb.ACBpoint;

import javax.swing.JTree;

/**
 * The tree of topics; its nodes are Topics.
 */
public class TopicsTree extends JTree {

    public TopicsTree(Topic root) {
        super(new TopicsModel(root));
    }
}
