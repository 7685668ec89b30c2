package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  This class receives the actions when you use the 'reload' operation.
 */
final class OpenPartListener implements ActionListener
{
	private WelriRen editor;

	OpenPartListener(WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed (ActionEvent actionEvent)
	{
		// All reload work is done by the frame. This only forwards the action.
		editor.openPart();
	}
}
