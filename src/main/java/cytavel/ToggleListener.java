/*
 * Pin checkbox handler: copies the checkbox state into the symbol through FileUtil.applyVisible
 * and flips the status field.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleListener implements ActionListener {

	private SymbolEditorPanel panel;

	ToggleListener(SymbolEditorPanel theSymbolEditorPanel) {
		panel = theSymbolEditorPanel;
	}

	public final void actionPerformed(final ActionEvent e) {
		boolean sel = panel.pinVisibleBox.isSelected();
		common.FileUtil.applyVisible(panel.symbol, sel);
		panel.toggleStatus();
	}
}
