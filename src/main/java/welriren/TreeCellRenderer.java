package welriren;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import cytavel.SymbolLibrary;

/**
 * Cell renderer of a part tree: draws the nodes as the part editor does.
 */
final class TreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	private PartTreeRenderer renderer;

	TreeCellRenderer(Part part, SymbolLibrary settings) {
		renderer = new PartTreeRenderer(null, part);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		return renderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	}
}
