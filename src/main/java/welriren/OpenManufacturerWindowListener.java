/*
 * Creates a new ManufacturerFrame on each action; the editor argument is not used.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenManufacturerWindowListener implements ActionListener
{
	OpenManufacturerWindowListener (WelriRen editor)
	{

	}

	public final void actionPerformed (ActionEvent e)
	{
		new ManufacturerFrame();
	}
}
