/*
 * Creates a new AboutWindow on each action; the editor argument is not used.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Opens a new AboutWindow.
 */
final class OpenAboutWindowListener implements ActionListener
{
	OpenAboutWindowListener (WelriRen editor)
	{

	}

	public final void actionPerformed (ActionEvent e)
	{
		new AboutWindow();
	}
}
