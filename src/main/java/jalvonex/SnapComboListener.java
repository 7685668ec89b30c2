/*
 * Sets the selected sheet's snap size from the owner's snap combo and repaints it.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SnapComboListener implements ActionListener {
	private schematic owner;
	SnapComboListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		String comboText;
		int sizeValue;
		SchematicPanel panel;
		comboText = (String) owner.snapCombo.getSelectedItem();
		// The number starts after the first five characters, so a five-character prefix followed
		// by 20 gives 20; non-numeric text there throws NumberFormatException.
		sizeValue = Integer.parseInt(comboText.substring(5));
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		panel.setSnapSize(sizeValue);
		panel.repaint();
	}
}
