/*
 * Prints through the owner's printSheet each time the menu action fires; no other state is kept.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintMenuListener implements ActionListener {
	private schematic owner;
	PrintMenuListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		owner.printSheet();
	}
}
