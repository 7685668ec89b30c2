/*
 * Opens a new AutoBuildPart window at 1050 by 700 on every action. The window stays above other
 * windows and is disposed, not hidden, when closed.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.WindowConstants;

/**
 *  Opens the AutoBuildPart window.
 */
final class AutoBuildPartListener implements ActionListener
{
	AutoBuildPartListener (WelriRen editor)
	{

	}

	public final void actionPerformed(ActionEvent evt)
	{
		AutoBuildPart buildPart = new AutoBuildPart ();

		buildPart.setSize(1050, 700);
		buildPart.setVisible(true);
		buildPart.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		buildPart.setAlwaysOnTop(true);
	}
}
