/*
 * Removes the selected package from the PartLibraryDialog list. Every other label text is saved
 * with FileUtil.saveList, and the dialog then calls loadSetup. With no selection nothing changes.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import common.FileUtil;

final class RemoveLibraryListener implements ActionListener {
	private PartLibraryDialog dialog;

	RemoveLibraryListener(PartLibraryDialog li) {
		dialog = li;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		int n, m;
		if ((n = dialog.packageCombo.getSelectedIndex()) < 0) {
			return;
		}
		ArrayList list = new ArrayList();
		for (m = 0; m < dialog.packageCombo.getItemCount(); m++) {
			if (m == n)
				continue;
			JLabel lab = (JLabel) dialog.packageCombo.getComponent(m);
			String t = lab.getText();
			list.add(t);
		}
		FileUtil.saveList(list);
		dialog.loadSetup();

	}
}
