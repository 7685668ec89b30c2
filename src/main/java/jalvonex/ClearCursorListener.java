/*
 * Resets the sheet in the currently selected tab and drops that sheet's own cursor.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearCursorListener implements ActionListener {
	private schematic owner;
	ClearCursorListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel panel;
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		panel.reset();
		// A null cursor makes the panel show its parent's cursor again.
		panel.setCursor(null);
	}
}
