/*
 * Opens help through the owner's openHelp on each action; only the owner reference is kept here.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpContentsListener implements ActionListener {
	private schematic owner;
	HelpContentsListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		owner.openHelp();
	}
}
