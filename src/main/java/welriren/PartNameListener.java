/*
 * On "Change", prompts for a new part name, stores it as the part's component name and redraws the
 * expanded tree.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

/**
 *  This handles the listening when they change part names.
 */
final class PartNameListener implements ActionListener
{
	private WelriRen editor;

	PartNameListener (WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent e)
	{
		String command  = e.getActionCommand();
		String newName;

		if (command.equals("Change"))
		{
			newName = FileUtil.promptInput("Enter new PartName.");

			// Null from a cancelled prompt, or an empty name, leaves the part as it is.
			if (newName != null && newName.length() > 0)
			{
				// An empty part is created first if none is loaded.
				if (editor.part == null)
				{
					editor.part = new Part();
				}
				editor.part.componentName = newName;
				editor.showPart(editor.part);
				editor.expandAll(editor.partTree);
			}
		}
	}
}
