package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  This listener exists to perform the Null operation.  It changes the model3d settings to null, updates
 *  the displays.
 */
final class SetNullListener implements ActionListener
{
	private WelriRen editor;

	SetNullListener (WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		String command = evt.getActionCommand();

		if (command.equals ("Change"))
		{

		}
		else if (command.equals ("Set to null"))
		{
			// Only the 3D model object is cleared. Name and path hold the literal text "null",
			// which the tree shows as null.
			editor.part.model3d = null;
			editor.part.model3dName    = "null";
			editor.part.model3dPath    = "null";
			editor.showPart (editor.part);
			editor.expandAll   (editor.partTree);
		}
	}
}
