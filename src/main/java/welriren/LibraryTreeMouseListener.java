package welriren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Click on the library tree of the SPICE picker: opens the selected library.
 */
final class LibraryTreeMouseListener extends MouseAdapter {
	private SpiceModelDialog dialog;

	LibraryTreeMouseListener(SpiceModelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void mousePressed(MouseEvent ev) {
		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) dialog.libraryTree
					.getSelectionPath().getLastPathComponent();
			// Only the first mouse button opens a node.
			if (ev.getButton() != 1 || node == null)
				return;
			SpiceModelDialog.selectNode(dialog, node);
		} catch (Exception e) {
		}
	}
}
