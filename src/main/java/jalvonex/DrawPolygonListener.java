/*
 * Selects the combo's shape name with code 25 on the selected sheet, then gives that sheet a new
 * draftShape.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DrawPolygonListener implements ActionListener {
	private schematic owner;
	DrawPolygonListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel panel;
		String shapeName;
		shapeName = (String) owner.componentCombo.getSelectedItem();
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		// Here the selection runs before the draft is created, the reverse of the line and
		// rectangle listeners.
		panel.selectByName(25, shapeName);
		panel.draftShape = new common.PathItem();
		panel.draftShape.width = 5;
		panel.draftShape = new common.PathItem();
	}
}
