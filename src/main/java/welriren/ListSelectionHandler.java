/*
 * Reacts to a settled selection in the parts list of PartChooserDialog. The selected name becomes
 * both name and partName of the selection, and the part is read from the package and library.
 * findComponent and loadAliases then complete the part, and the viewers and entries are refreshed.
 */
package welriren;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import common.ComponentUtils;

/**
 * loads and shows the part selected in the parts list
 * 
 */

final class ListSelectionHandler implements ListSelectionListener {
	private PartChooserDialog owner;

	ListSelectionHandler(PartChooserDialog o) {
		owner = o;
	}

	@Override
	public final void valueChanged(ListSelectionEvent ev) {
		String name;

		// Skips intermediate events while the selection is still changing, and also skips a
		// cleared selection.
		if (owner.partsList.getValueIsAdjusting()
				|| (name = (String) owner.partsList.getSelectedValue()) == null) {
			return;
		}
		owner.partSelection.name = (String) owner.partsList.getSelectedValue();
		owner.partSelection.partName = owner.partSelection.name;
		owner.partRecord = ComponentUtils.readComponent(
				owner.partSelection.packagePath, owner.partSelection.libraryName,
				owner.partSelection.name);
		ComponentUtils.findComponent(owner.partSelection.packagePath, "",
				owner.partRecord);
		ComponentUtils.loadAliases(owner.partSelection.packagePath, "",
				owner.partRecord);
		PartChooserDialog.updateViewers(owner);
		PartChooserDialog.showPartEntries(owner, owner.partRecord);
	}
}
