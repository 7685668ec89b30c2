/*
 * Registered on the attribute field; when the field loses focus, its text is written into the
 * panel's symbol through FileUtil.setAttributeText.
 */
package cytavel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class AttributeFocusListener implements FocusListener {

	private SymbolEditorPanel panel;

	AttributeFocusListener(SymbolEditorPanel theSymbolEditorPanel) {
		panel = theSymbolEditorPanel;
	}

	public final void focusGained(final FocusEvent arg0) {
		common.FileUtil.setRefText(panel.symbol, panel.refField.getText());
	}

	public final void focusLost(final FocusEvent arg0) {
		common.FileUtil.setAttributeText(panel.symbol, panel.attributeField.getText());
	}
}
