package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;
import cytavel.ComponentSymbol;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;

final class SymbolIndexListener implements ActionListener {
	private WelriRen editor;

	SymbolIndexListener(WelriRen ed) {
		editor = ed;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		// The combo holds indexes 0..n-1 of the gates of all units in order, filled by showPart
		// and SymbolChangeListener, so n is counted down through the units. A selection is
		// required.
		int n = editor.indexCombo.getSelectedIndex();
		if (editor.part.symbol == null) {
			return;
		}
		ComponentSymbol symbol = editor.part.symbol;
		int u = 0;
		while (n >= symbol.units.get(u).items.size()) {
			n -= symbol.units.get(u++).items.size();
		}
		SymbolGroup grp = symbol.units.get(u);
		SymbolItem unit = grp.items.get( n);
		// Only the chosen gate is drawn, as in the symbol picker.
		FileUtil.selectGate(symbol, u, n);
		FileUtil.updateSymbol(editor.part.symbol);
		editor.symbolViewer.setSchematic(editor.part.symbol,
				unit);
		editor.symbolViewer.setTool(4);
		editor.symbolViewer.repaint();

	}
}
