/*
 * Handles the Add button of PartLibraryDialog. It takes a file from FileUtil.chooseFile and keeps
 * it only if it is non-empty and ends in .ZIP in any letter case. It then stores that file as the
 * package path and saves the setup under the tag "PART".
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import common.FileUtil;

/**
 * ajoute le package *.ZIP choisi et enregistre la liste des packages
 * 
 */
final class AddZipListener implements ActionListener {
	private PartLibraryDialog dialog;

	AddZipListener(PartLibraryDialog li) {
		dialog = li;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		String selectedPackage;
		if ((selectedPackage = FileUtil.chooseFile(dialog.packageCombo))
				.length() <= 0 || !selectedPackage.toUpperCase().endsWith(".ZIP"))
			return;
		dialog.library.packagePath = selectedPackage;
		// The combo shows only the file name after the last separator.
		int i = selectedPackage.lastIndexOf(java.io.File.separator);
		if (i >= 0)
			dialog.packageCombo.setSelectedItem(selectedPackage.substring(i + 1));
		// Collects the text of each JLabel component of the combo, in index order, as the package
		// list to save.
		ArrayList nl = new ArrayList();
		for (int n = 0; n < dialog.packageCombo.getItemCount(); n++) {
			JLabel lab = (JLabel) dialog.packageCombo.getComponent(n);
			String t = lab.getText();
			nl.add(t);
		}
		FileUtil.saveSetup(nl, dialog.library.packagePath,
				dialog.library.category, dialog.library.footprintName, "PART");
	}
}
