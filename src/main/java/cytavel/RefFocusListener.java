/*
 * Writes the reference field's text into the panel's symbol through FileUtil.setRefText, both when
 * the field gains focus and when it loses it.
 */
package cytavel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class RefFocusListener implements FocusListener {

	private SymbolEditorPanel panel;

	RefFocusListener(SymbolEditorPanel theSymbolEditorPanel) {
		panel = theSymbolEditorPanel;
	}

	public final void focusGained(final FocusEvent arg0) {
		common.FileUtil.setRefText(panel.symbol, panel.refField.getText());
	}

	public final void focusLost(final FocusEvent arg0) {
		common.FileUtil.setRefText(panel.symbol, panel.refField.getText());
	}
}
