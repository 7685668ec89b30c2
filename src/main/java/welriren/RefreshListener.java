package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  This class receives the actions when you use the 'refresh' operation.
 */
final class RefreshListener implements ActionListener
{
	private WelriRen editor;

	RefreshListener(WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed (ActionEvent actionEvent)
	{
		// Forwards to the frame. The event and its command are ignored.
		editor.refresh();
	}
}
