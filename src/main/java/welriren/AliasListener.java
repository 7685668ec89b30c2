/*
 * On the "Change" command, asks the user for a new alias, stores it as the part's value text and
 * redraws the part tree fully expanded.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

/**
 *  This listener is responsible for handling any process arising from the alias field.
 */
final class AliasListener implements ActionListener
{
	private WelriRen editor;

	AliasListener(WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		String command = evt.getActionCommand();
		String newAlias;

		if (command.equals("Change"))
		{
			newAlias = FileUtil.promptInput("Enter new Alias name");

			// A cancelled prompt (null) or empty text leaves the part unchanged.
			if (newAlias != null && newAlias.length() > 0)
			{
				// Makes an empty part when none is loaded, so an alias can be set before any part
				// exists.
				if (editor.part == null)
				{
					editor.part = new Part();
				}
				editor.part.valueText = newAlias;
				editor.showPart(editor.part);
				editor.expandAll(editor.partTree);
			}
		}
	}
}
