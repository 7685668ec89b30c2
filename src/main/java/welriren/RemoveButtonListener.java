package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import common.FileUtil;

/**
 * Remove: drops the selected package from the package list in the setup file and reloads the
 * chooser from it.
 */
final class RemoveButtonListener implements ActionListener {
	private PartChooserDialog owner;

	RemoveButtonListener(PartChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		int selected = owner.packageCombo.getSelectedIndex();
		if (selected < 0) {
			return;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < owner.packageCombo.getItemCount(); i++) {
			if (i != selected) {
				list.add(((JLabel) owner.packageCombo.getComponent(i)).getText());
			}
		}
		FileUtil.saveSetup(list, "", "", owner.partSelection.partName, "PART");
		owner.listModel.clear();
		owner.treeModel.setRoot(null);
		owner.loadPartSetup();
	}
}
