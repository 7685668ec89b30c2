/*
 * Forwards each action event to the owner's closeProject; the event object is not read.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseProjectListener implements ActionListener {
	private schematic owner;
	CloseProjectListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		owner.closeProject();
	}
}
