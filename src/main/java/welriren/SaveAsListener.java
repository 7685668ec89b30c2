package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  This class receives the actions when they do export operations.
 */
final class SaveAsListener implements ActionListener
{
	private WelriRen editor;

	SaveAsListener (WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed (ActionEvent actionEvent)
	{
		// Forwards to the frame. The event and command are ignored.
		editor.savePartAs();
	}
}
