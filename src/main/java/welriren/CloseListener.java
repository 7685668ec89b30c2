/*
 * Disposes the editor frame that was passed in when the close action fires.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Closes the part editor window.
 */
final class CloseListener implements ActionListener
{
	private WelriRen editor;

	CloseListener (WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		editor.dispose();
	}
}
