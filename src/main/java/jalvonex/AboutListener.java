/*
 * Opens a modal About dialog tagged "SCH" at a fixed size and position; the schematic passed in is
 * ignored.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.AboutDialog;

final class AboutListener implements ActionListener
{
	AboutListener(schematic schematic_)
	{
	}

	// show the modal dialog for the schematic editor
	public final void actionPerformed(ActionEvent actionevent)
	{
		AboutDialog dialog = new AboutDialog(null, true, "SCH");
		dialog.setSize(400, 200);
		dialog.setLocation(300, 200);
		dialog.setVisible(true);
		// For a modal dialog setVisible blocks until it closes, and dispose then frees its
		// resources.
		dialog.dispose();
	}
}
