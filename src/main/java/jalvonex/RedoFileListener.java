/*
 * Calls redo on the sheet in the selected tab, then repaints that sheet; only the selected sheet
 * is affected.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RedoFileListener implements ActionListener {
	private schematic owner;
	RedoFileListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel sheet = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		sheet.redo();
		sheet.repaint();
	}
}
