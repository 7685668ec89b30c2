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
		// The combo holds indexes 0..n-1 of the first unit's items, filled by
		// SymbolChangeListener, so n indexes those items directly. A selection is required.
		int n = editor.indexCombo.getSelectedIndex();
		if (editor.part.symbol == null) {
			return;
		}
		ComponentSymbol symbol = editor.part.symbol;
		// Only the first unit is shown.
		SymbolGroup grp = symbol.units.get(0);
		SymbolItem unit = grp.items.get( n);
		FileUtil.updateSymbol(editor.part.symbol);
		editor.symbolViewer.setSchematic(editor.part.symbol,
				unit);
		editor.symbolViewer.setTool(4);
		editor.symbolViewer.repaint();

	}
}
