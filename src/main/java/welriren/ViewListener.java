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
			// The file is datasheetPath + "/" + datasheetName under baseDir, so a cleared
			// datasheet gives "null/null".
			FileUtil.openFile(editor.setup.baseDir, editor.part.datasheetPath + "/" + editor.part.datasheetName);
		}
	}
}
