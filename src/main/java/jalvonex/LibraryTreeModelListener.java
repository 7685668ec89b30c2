package jalvonex;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import common.LabeledNode;

/**
 * After an edit the tree holds the new text as a String; it is wrapped again as a
 * plain text LabeledNode, as StartListener expects.
 */
final class LibraryTreeModelListener implements TreeModelListener {

	public void treeNodesChanged(TreeModelEvent event) {
		Object[] children = event.getChildren();
		if (children == null) {
			wrap(event.getTreePath().getLastPathComponent());
		} else {
			for (Object child : children) {
				wrap(child);
			}
		}
	}

	private void wrap(Object value) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		if (node.getUserObject() instanceof String) {
			node.setUserObject(new LabeledNode((String) node.getUserObject(), 2));
		}
	}

	public void treeNodesInserted(TreeModelEvent event) {
	}

	public void treeNodesRemoved(TreeModelEvent event) {
	}

	public void treeStructureChanged(TreeModelEvent event) {
	}
}
