package jalvonex;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import common.LabeledNode;

/**
 * Draws a library tree node: path nodes with children as folders, all others as files.
 */
final class LibraryTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean focus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
		Object object = ((DefaultMutableTreeNode) value).getUserObject();
		if (object instanceof LabeledNode && ((LabeledNode) object).nodeType == 2) {
			setIcon(getLeafIcon());
		}
		return this;
	}
}
