/*
 * Lets the PartChooserDialog user pick a .ZIP package file, in any letter case. The file becomes
 * the selection's package path, its file name is selected in the combo, and the library list is
 * refreshed. An empty choice or any other extension leaves everything unchanged.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

final class ChooserBrowseZipListener implements ActionListener {
	private PartChooserDialog owner;

	ChooserBrowseZipListener(PartChooserDialog o) {
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		String selectedPackage;
		if ((selectedPackage = FileUtil.chooseFile(owner.packageCombo)).length() <= 0
				|| !selectedPackage.toUpperCase().endsWith(".ZIP"))
			return;
		owner.partSelection.packagePath = selectedPackage;
		int i = selectedPackage.lastIndexOf(java.io.File.separator);
		if (i >= 0)
			owner.packageCombo.setSelectedItem(selectedPackage.substring(i + 1));
		owner.refreshLibraries();
	}
}
