package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SoftwareUpdateListener implements ActionListener {
	SoftwareUpdateListener(schematic owner)
	{
	}
	public final void actionPerformed(ActionEvent event)
	{
		// Checks for a software update ("EDA"); the owner argument is not kept.
		common.FileUtil.checkForUpdate("EDA");
	}
}
