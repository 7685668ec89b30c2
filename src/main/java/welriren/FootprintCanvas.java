package welriren;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Cell renderer of the datasheet picker's tree.
 */
final class FootprintCanvas extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	FootprintCanvas(PackageDialog dialog) {
	}
}
