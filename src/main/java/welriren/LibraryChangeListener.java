/*
 * Reloads the PartLibraryDialog tree when the package combo changes. The label text at the
 * selected index becomes the package path, and ComponentUtils.readTypeTree builds the new root
 * from it.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import common.ComponentUtils;

final class LibraryChangeListener implements ActionListener {
	private PartLibraryDialog dialog;

	LibraryChangeListener(PartLibraryDialog li) {
		dialog = li;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		int n;
		if ((n = dialog.packageCombo.getSelectedIndex()) < 0)return;
		// Exceptions from the cast or the read are caught and ignored; if one occurs before
		// setModel, the earlier tree model stays in place.
		try {
		JLabel lab = (JLabel) dialog.packageCombo.getComponent(n);
		dialog.library.packagePath = lab.getText();

		DefaultMutableTreeNode records = ComponentUtils
				.readTypeTree(dialog.library.packagePath);
		dialog.treeModel = new DefaultTreeModel(records);
		dialog.tree.setModel(dialog.treeModel);
		dialog.treeModel.reload();
		} catch(Exception e) {
		}

	}
}
