/*
 * Resets the sheet on the selected tab, sets tool 110 on it and shows the owner's pen cursor over
 * it.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BlockPlaceListener implements ActionListener {
	private schematic owner;
	BlockPlaceListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel sheet = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		sheet.reset();
		sheet.setTool(110);
		sheet.setCursor(owner.penCursor);
	}
}
