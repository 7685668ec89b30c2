/*
 * Starts arc drawing on the sheet in the selected tab, using the shape name chosen in the owner's
 * component combo.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DrawArcListener implements ActionListener {
	private schematic owner;
	DrawArcListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel panel;
		String shapeName;
		shapeName = (String) owner.componentCombo.getSelectedItem();
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		// Each action replaces the draft arc before selecting code 22 by name.
		panel.draftArc = new common.ArcShape();
		panel.selectByName(22, shapeName);
	}
}
