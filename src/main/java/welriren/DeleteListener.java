/*
 * Passes every action straight to the editor's deletePartOrLibrary; the event's command is not
 * looked at.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  This is the listener for update operations.
 */
final class DeleteListener implements ActionListener
{
	private WelriRen editor;

	DeleteListener(WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent actionEvent)
	{
		editor.deletePartOrLibrary();
	}
}
