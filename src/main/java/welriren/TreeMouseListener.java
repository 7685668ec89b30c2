/*
 * On a left-button press in the PartChooserDialog tree, loads the selected node through
 * loadLibraryNode after clearing the current part record.
 */
package welriren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;

final class TreeMouseListener extends MouseAdapter {
	private PartChooserDialog owner;

	TreeMouseListener(PartChooserDialog o) {
		owner = o;
	}

	@Override
	public final void mousePressed(MouseEvent ev) {
		// The record is cleared for any button. Any exception, such as from having no selection,
		// is caught and ignored.
		try {
			owner.partRecord = null;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) owner.tree
					.getSelectionPath().getLastPathComponent();
			if (ev.getButton() != 1 || node == null)
				return;
			PartChooserDialog.loadLibraryNode(owner, node);
		} catch (Exception e) {
		}
	}
}
