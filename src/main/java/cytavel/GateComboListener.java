/*
 * Keeps the panel symbol's kind equal to the gate combo's selected index, which is -1 when nothing
 * is selected.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GateComboListener implements ActionListener {

	private SymbolEditorPanel panel;

	GateComboListener(SymbolEditorPanel theSymbolEditorPanel) {
		panel = theSymbolEditorPanel;
	}

	public final void actionPerformed(final ActionEvent e) {
		panel.symbol.kind = panel.gateCombo.getSelectedIndex();
	}

}
