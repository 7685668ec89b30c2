/*
 * Creates a new WelriRenFrame on each action; the editor argument is not used.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Opens a new WelriRenFrame.
 */
final class OpenListWindowListener implements ActionListener
{
	OpenListWindowListener (WelriRen editor)
	{

	}

	public final void actionPerformed (ActionEvent e)
	{
		new WelriRenFrame();
	}
}
