/*
 * Handles the datasheet commands. "Change" lets the user pick parts in the package dialog and
 * copies the first pick's datasheet name and path into the edited part. "Set to null" writes the
 * text "null" into both fields. Either way the part tree is redrawn and expanded.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;

import cytavel.SymbolLibrary;

/**
 *  Picks a part with the part search dialog and copies its datasheet into the edited part.
 */
final class PartChangeListener implements ActionListener
{
	private WelriRen editor;

	PartChangeListener (WelriRen editor)
	{
		this.editor= editor;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		String command = evt.getActionCommand();

		if (command.equals("Change"))
		{
			// The dialog is given the library setup, so a default one is made when none is loaded.
			if (editor.setup == null)
			{
				editor.setup = new SymbolLibrary();
			}

			if (editor.part == null)
			{
				editor.part = new Part();
			}

			PackageDialog searcher;
			// The dialog fills this list with the chosen parts; an empty list means nothing was
			// picked and the part is left alone.
			ArrayList<Part> partList = new ArrayList<Part>();

			JFrame owner = new JFrame();
			searcher = new PackageDialog(owner, true, partList, editor.setup);
			searcher.setSize(460, 700);
			searcher.setVisible(true);
			owner.dispose();

			if (partList.size() > 0)
			{
				editor.part.datasheetName = partList.get(0).datasheetName;
				editor.part.datasheetPath = partList.get(0).datasheetPath;

				editor.showPart (editor.part);
				editor.expandAll   (editor.partTree);
			}
		}
		else if (command.equals("Set to null"))
		{
			if (editor.part == null)
			{
				editor.part = new Part();
			}

			// The string "null", not a null reference, marks the datasheet as unset; the tree
			// renderer shows it as "Name :null" and "Path :null".
			editor.part.datasheetName = "null";
			editor.part.datasheetPath = "null";

			editor.showPart (editor.part);
			editor.expandAll   (editor.partTree);
		}
	}
}
