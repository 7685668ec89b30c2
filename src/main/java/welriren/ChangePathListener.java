/*
 * Handles the Spice model buttons of the WelriRen editor by action command. "Change" first creates
 * the part and setup when they are absent and applies the part to the setup. It then opens a modal
 * SpiceModelDialog and copies the model fields of the first picked part. The part tree is rebuilt
 * and shown after every "Change", whether or not a model was picked. "Set to null" clears the
 * model and empties the Spice text area.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;

import common.FileUtil;
import cytavel.SymbolLibrary;

final class ChangePathListener implements ActionListener {
	private WelriRen editor;

	ChangePathListener(WelriRen ed) {
		editor = ed;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		if (cmd.equals("Change")) {
			if (editor.part == null) {
				editor.part = new Part();
			}
			if (editor.setup == null) {
				editor.setup = new SymbolLibrary();
			}
			FileUtil.applyLibrary(editor.part, editor.setup);
			ArrayList list = new ArrayList();

			SpiceModelDialog libraryDialog = new SpiceModelDialog(
					new JFrame(), true, list, editor.setup, 0);
			libraryDialog.setVisible(true);
			// The dialog hands back the picked model in list; Cancel leaves it empty.
			if (list.size() > 0) {
				Part picked = (Part) list.get(0);
				editor.part.resolved = picked.resolved;
				editor.part.familyName = picked.familyName;
				editor.part.spiceName = picked.spiceName;
			}
			editor.buildTree(editor.part);
			editor.showPart(editor.part);
			editor.expandAll(editor.partTree);
		} else if (cmd.equals("Set to null")) {
			// The two names become the string "null", not a null reference.
			editor.part.resolved = null;
			editor.part.familyName = "null";
			editor.part.spiceName = "null";
			editor.spiceArea.setText("");
		}
	}
}
