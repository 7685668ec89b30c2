/*
 * Each action creates a new LibraryFrame sized 260 by 140, so repeated clicks give separate
 * frames.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LibraryPackageListener implements ActionListener {
	private schematic owner;
	LibraryPackageListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		common.LibraryFrame frame = new common.LibraryFrame();
		frame.setSize(260, 140);
	}
}
