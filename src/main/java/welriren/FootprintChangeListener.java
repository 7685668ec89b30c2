/*
 * Handles the footprint buttons of the WelriRen editor by action command. "Change" applies the
 * part to the setup and opens a modal LibraryDialog. If the dialog returned a footprint, it is
 * stored with the name and category the dialog left in the setup. "Set to null" clears the
 * footprint and its names. Both commands end by redrawing the footprint viewer.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;

import common.FileUtil;
import dalvofen.FootprintData;
import dalvofen.LibraryDialog;

final class FootprintChangeListener implements ActionListener {
	private WelriRen editor;

	FootprintChangeListener(WelriRen ed) {
		editor = ed;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		if (cmd.equals("Change")) {
			ArrayList fl = new ArrayList();
			FileUtil.applyLibrary(editor.part, editor.setup);
			LibraryDialog dlg = new LibraryDialog(new JFrame(), true,
					editor.setup, fl, 0);
			dlg.setVisible(true);
			if (fl.size() > 0) {
				if (editor.part == null) {
					editor.part = new Part();
				}
				editor.part.footprint = (FootprintData) fl.get(0);
				// footprintName and footprintFile are read from the setup after the dialog closes,
				// so they reflect the last choice made in it.
				editor.part.footprintName = editor.setup.footprintName;
				editor.part.footprintFile = editor.setup.category;
				editor.showPart(editor.part);
				editor.expandAll(editor.partTree);
			}
		} else if (cmd.equals("Set to null")) {
			if (editor.part == null) {
				editor.part = new Part();
			}
			editor.part.footprint = null;
			editor.part.footprintName = "null";
			editor.part.footprintFile = "null";
			editor.showPart(editor.part);
			editor.expandAll(editor.partTree);
			editor.footprintViewer.setLayer(editor.part.footprint);
			editor.footprintViewer.repaint();
		}
		// Runs after every command. The viewer is refreshed only when a footprint is present; "Set
		// to null" already cleared it above.
		if (editor.part == null || editor.part.footprint == null) {
			return;
		}
		editor.footprintViewer.loadFootprint(editor.part.footprint);
		editor.footprintViewer.repaint();

	}
}
