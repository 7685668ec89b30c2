/*
 * Deletes the part chosen in the chooser's list after a confirmation, by asking
 * ComponentUtils.editComponentEntry to delete owner.partRecord, then moves the list selection and
 * reloads the chooser's libraries and setup.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import common.ComponentUtils;

final class DeletePartListener implements ActionListener {
	private PartChooserDialog owner;

	DeletePartListener(PartChooserDialog o) {
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		String name = (String) owner.partsList.getSelectedValue();
		if (name == null || name.length() <= 0) {
			return;
		}
		owner.partSelection.name = name;
		int n = JOptionPane.showConfirmDialog(null, "Sure to delete "
				+ owner.partSelection.name + " ?");
		// showConfirmDialog returns 0 only for Yes, so No, Cancel or closing the box deletes
		// nothing.
		if (n != 0)
			return;
		int p = owner.partsList.getSelectedIndex();
		ComponentUtils.editComponentEntry(owner.partSelection.packagePath,
				owner.partSelection.libraryName, owner.partRecord, "delete");

		// select the previous entry, or the first one
		if (p < owner.partsList.getModel().getSize()) {
			// Deleting index 3 selects 2; deleting index 0 gives -1, clamped to 0.
			if (--p < 0)
				p = 0;
		}
		owner.partsList.setSelectedIndex(p);
		owner.refreshLibraries();
		owner.loadPartSetup();

	}
}
