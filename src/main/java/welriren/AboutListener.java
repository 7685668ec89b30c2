/*
 * Shows a fresh about dialog at a fixed size and position on each action, then disposes it; the
 * editor passed to the constructor is not kept.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.AboutDialog;

/**
 *  Shows the about dialog of the part editor.
 */
final class AboutListener implements ActionListener
{
	AboutListener (WelriRen editor)
	{

	}

	public final void actionPerformed(ActionEvent evt)
	{
		AboutDialog dialog;

		dialog = new AboutDialog(null, true, "WelriRen");
		dialog.setSize(400, 200);
		dialog.setLocation(300, 200);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
