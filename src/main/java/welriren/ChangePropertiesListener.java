/*
 * Edits the descriptive fields of the editor's part through a modal ManufacturerDialog. On
 * "Change", the part's fields are copied into a PartProperties object, and the dialog edits that
 * object in place. After the dialog closes, every field is copied back into the part, which is
 * then shown again.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class ChangePropertiesListener implements ActionListener {
	private WelriRen editor;

	ChangePropertiesListener(WelriRen ed) {
		editor = ed;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		if (cmd.equals("Change")) {
			PartProperties dlg = new PartProperties();
			if (editor.part == null) {
				editor.part = new Part();
			}
			Part part = editor.part;
			PartProperties p = dlg;
			// valueText travels in the alias field and manufacturer in manuName; the copy back
			// below uses the same pairing.
			p.name = part.componentName;
			p.mainType = part.mainType;
			p.subType = part.subType;
			p.alias = part.valueText;
			p.manuName = part.manufacturer;
			p.manuPn = part.manuPn;
			p.desc = part.description;
			p.spec = part.specification;
			p.series = part.series;
			// The dialog is modal, so setVisible blocks until it closes, and the copy back runs
			// only afterwards.
			ManufacturerDialog setupDlg = new ManufacturerDialog(new JFrame(),
					true, editor.setup.packagePath, dlg);
			setupDlg.setVisible(true);
			if (editor.part == null) {
				editor.part = new Part();
			}
			Part part2 = editor.part;
			PartProperties p2 = dlg;
			part2.componentName = p2.name;
			part2.mainType = p2.mainType;
			part2.subType = p2.subType;
			part2.valueText = p2.alias;
			part2.manufacturer = p2.manuName;
			part2.manuPn = p2.manuPn;
			part2.description = p2.desc;
			part2.specification = p2.spec;
			part2.series = p2.series;
			editor.showPart(editor.part);
			editor.expandAll(editor.partTree);
		}
	}
}
