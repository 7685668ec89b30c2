package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  This class receives the actions when the 'apply' operation done.
 */
final class SaveListener implements ActionListener
{
	private WelriRen editor;

	SaveListener(WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed (ActionEvent actionEvent)
	{
		// Forwards to the frame. The command text is not checked here.
		editor.savePart();
	}
}
