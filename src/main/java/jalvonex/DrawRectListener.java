/*
 * Starts drawing on the selected sheet with the shape name chosen in the owner's component combo.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DrawRectListener implements ActionListener {
	private schematic owner;
	DrawRectListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel panel;
		String shapeName;
		shapeName = (String) owner.componentCombo.getSelectedItem();
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		// A fresh PathItem with width 1 replaces any earlier draft before selectByName runs with
		// code 21.
		panel.draftRectangle = new common.PathItem();
		panel.draftRectangle.width = 1;
		panel.selectByName(21, shapeName);
	}
}
