package welriren;

import javax.swing.tree.DefaultTreeCellRenderer;

import cytavel.SymbolLibrary;

/**
 * Cell renderer of a part tree.
 */
final class TreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	TreeCellRenderer(Part part, SymbolLibrary settings) {
		// TODO: part tree renderer (issue 13)
	}
}
