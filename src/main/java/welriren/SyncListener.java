package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  This class receives the actions when they do the 'Sync' operation.
 */
final class SyncListener implements ActionListener
{
	private WelriRen editor;

	SyncListener(WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent actionEvent)
	{
		// Forwards every action to the frame. The command text is not checked.
		editor.sync();
	}
}
