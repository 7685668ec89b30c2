package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

/**
 *  This class receives the actions when the 'View' operation done.
 */
final class ViewListener implements ActionListener
{
	private WelriRen editor;

	ViewListener (WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		String command = evt.getActionCommand();

		if (command.equals ("View"))
		{
			// The entry datasheetPath + "/" + datasheetName is taken out of the package the part
			// or its datasheet was picked from, as the part chooser's View does.
			FileUtil.openEntry(editor.setup.zipPath, editor.part.datasheetPath + "/" + editor.part.datasheetName);
		}
	}
}
