/*
 * Acts only on the sheet in the currently selected tab, switching it to phase 4 and showing the
 * owner's panCursor.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CursorModeListener implements ActionListener {
	private schematic owner;
	CursorModeListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel panel;
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		panel.setPhase(4);
		panel.setCursor(owner.panCursor);
	}
}
