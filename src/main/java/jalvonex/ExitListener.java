/*
 * Ends the whole JVM with status 0 as soon as the action fires.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener {
	private schematic owner;
	ExitListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		System.exit(0);
	}
}
