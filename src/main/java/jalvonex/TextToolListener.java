/*
 * Starts the text tool on the sheet in the owner's selected tab, using the shape name chosen in
 * the owner's component combo box.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextToolListener implements ActionListener {
	private schematic owner;
	TextToolListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel panel;
		String shapeName;
		shapeName = (String) owner.componentCombo.getSelectedItem();
		// A tab holding anything but a SchematicPanel makes this cast throw.
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		// Each action replaces the draft text before selecting code 23 by name.
		panel.draftText = new common.TextItem();
		panel.selectByName(23, shapeName);
	}
}
