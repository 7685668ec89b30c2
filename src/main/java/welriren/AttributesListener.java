/*
 * On "Change", hands the part's main type and subtype to the library dialog in a shared TextPair.
 * It then copies whatever the pair holds back into the part and redraws the expanded tree.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 *  Lets the user change the main type and subtype of the part.
 */
final class AttributesListener implements ActionListener
{
	private WelriRen editor;

	AttributesListener(WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		String command;
		command = evt.getActionCommand();

		if (command.equals("Change"))
		{
			PartLibraryDialog selector;
			// The dialog reads this pair for the current types and gets the chosen types back
			// through it.
			TextPair pair = new TextPair();

			if (editor.part == null)
			{
				editor.part = new Part();
			}
			pair.first  = editor.part.mainType;
			pair.second = editor.part.subType;
			// A throwaway frame serves as the dialog owner and is disposed once the dialog has
			// closed.
			JFrame owner = new JFrame();
			selector = new PartLibraryDialog(owner, true, editor.setup.libraryPath, pair);
			selector.setVisible(true);
			selector.dispose();
			owner.dispose();

			if (editor.part == null)
			{
				editor.part = new Part();
			}
			editor.part.mainType = pair.first;
			editor.part.subType  = pair.second;

			editor.showPart (editor.part);
			editor.expandAll(editor.partTree);
		}
	}
}
