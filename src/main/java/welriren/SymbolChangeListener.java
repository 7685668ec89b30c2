/*
 * Handles the symbol buttons of the WelriRen editor by action command. "Change" applies the part
 * to the setup and opens a modal SymbolEditorDialog. If the dialog returned a symbol, it is stored
 * with the name and library the dialog left in the setup. The gate index combo is then refilled
 * and gate 0 of unit 0 is shown. "Set to null" clears the symbol and its names and resets the
 * viewer.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;

import common.FileUtil;
import cytavel.ComponentSymbol;
import cytavel.SymbolEditorDialog;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;

final class SymbolChangeListener implements ActionListener {
	private WelriRen editor;

	SymbolChangeListener(WelriRen ed) {
		editor = ed;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		if (cmd.equals("Change")) {
			ArrayList list = new ArrayList();
			FileUtil.applyLibrary(editor.part, editor.setup);
			SymbolEditorDialog dlg = new SymbolEditorDialog(new JFrame(), true,
					editor.setup, list, 0);
			dlg.setVisible(true);
			if (list.size() > 0) {
				if (editor.part == null) {
					editor.part = new Part();
				}
				editor.part.symbol = (ComponentSymbol) list.get(0);
				// Name and file come from the setup as the dialog left it after closing.
				editor.part.symbolName = editor.setup.symbolName;
				editor.part.symbolFile = editor.setup.libraryName;
				editor.showPart(editor.part);
				editor.expandAll(editor.partTree);

				if (editor.part == null || editor.part.symbol == null) {
					return;
				}
				try {
					// Rebuilds one index per gate, counted over all units in order;
					// SymbolIndexListener maps the selected index back to its unit and item.
					editor.indexCombo.removeAllItems();
				} catch (Exception e) {
				}
				for (int n = 0; n < FileUtil.gateCount(editor.part.symbol); n++) {
					editor.indexCombo.addItem(Integer.toString(n));
				}
				ComponentSymbol symbol = editor.part.symbol;
				// Gate 0 of unit 0 is selected and drawn with its name shown, matching index 0,
				// the first entry of the refilled combo.
				FileUtil.selectGate( symbol, 0, 0);
				SymbolGroup grp2 = symbol.units.get(0);
				SymbolItem unit2 = grp2.items.get(0);
				unit2.showName = true;
				editor.symbolViewer.setSchematic(symbol, unit2);
				editor.symbolViewer.repaint();
			}
		} else if (cmd.equals("Set to null")) {
			editor.part.symbol = null;
			editor.part.symbolFile = "null";
			editor.part.symbolName = "null";
			editor.showPart(editor.part);
			editor.expandAll(editor.partTree);
			editor.symbolViewer.reset();
			editor.symbolViewer.repaint();
		}
	}
}
