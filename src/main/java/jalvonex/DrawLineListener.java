/*
 * Starts drawing on the selected sheet with the shape name chosen in the owner's component combo.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DrawLineListener implements ActionListener {
	private schematic owner;
	DrawLineListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel panel;
		String shapeName;
		shapeName = (String) owner.componentCombo.getSelectedItem();
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		// A fresh PathItem with width 4 replaces any earlier draft before selectByName runs with
		// code 24.
		panel.draftPolyline = new common.PathItem();
		panel.draftPolyline.width = 4;
		panel.selectByName(24, shapeName);
	}
}
