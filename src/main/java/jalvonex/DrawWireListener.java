/*
 * Puts the sheet in the selected tab into mode 3 with its wire key, shows the owner's pen cursor
 * and repaints that sheet.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DrawWireListener implements ActionListener {
	private schematic owner;
	DrawWireListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel panel;
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		panel.setPhase(3);
		// Same as DrawTraceListener except for this key passed with mode 3.
		panel.setTool('\\');
		panel.setCursor(owner.penCursor);
		panel.repaint();
	}
}
