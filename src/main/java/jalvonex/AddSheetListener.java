/*
 * Forwards each action event to the owner's addSheet, ignoring the event itself.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddSheetListener implements ActionListener {
	private schematic owner;
	AddSheetListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		owner.addSheet();
	}
}
