/*
 * Stores the pin sequence for the current symbol under a model type taken from the text
 * highlighted in the SPICE area. The lines of the pin sequence area are joined with colons. The
 * type is the whole lower-cased selection, or, for a selection starting with ".model", the name
 * the editor extracts from it. FileUtil.savePinPattern writes the entry under the library path
 * together with the symbol file and name, and dialogs report the outcome.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import common.FileUtil;

/**
 *  This is the save to database listener, if you receive save to database announcements use this.
 */
final class SaveToDatabaseListener implements ActionListener
{
	private WelriRen editor;

	SaveToDatabaseListener(WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		String selectText = editor.spiceArea.getSelectedText();
		String selectedPinSequence = editor.pinSequenceArea.getText();

		// Saving needs highlighted text, a symbol, and pin sequence text other than "null" in any
		// case.
		if (selectText != null && selectText.length() > 0 &&
		    editor.part.symbol != null && !selectedPinSequence.equalsIgnoreCase("null"))
		{
			KeyValuePair putPair = new KeyValuePair();
			String cleanedString;
			String[] pinSequency  = selectedPinSequence.split("\n");
			String model;

			cleanedString = "";

			// Example: pin area text "1\n2\n3" becomes "1:2:3" once the trailing colon is cut.
			for (int i = 0; i < pinSequency.length; i++)
			{
				cleanedString += pinSequency[i] + ":";
			}

			if (cleanedString.endsWith(":"))
			{
				cleanedString = cleanedString.substring(0, cleanedString.length() - 1);
			}

			selectedPinSequence = cleanedString;
			model = selectText.toLowerCase();

			// A selection that does not start with ".model" is stored whole, lower-cased, as the
			// type.
			String type = model;

			if (model.startsWith(".model"))
			{
				type = editor.extractModelName(model);
			}
			// An empty type, for example from a ".model" line with no extractable name, is
			// reported as unrecognized.
			if (type.length() > 0)
			{
				// A false result covers both a write error and an entry that already exists; the
				// message cannot tell them apart.
				boolean success = FileUtil.savePinPattern(editor.setup.libraryPath, editor.part.symbolFile, editor.part.symbolName, type, selectedPinSequence);

				if (!success)
				{
					JOptionPane.showMessageDialog(null, "Fail ! Database writing error, or already in database");
				}
				else
				{
					JOptionPane.showMessageDialog(null, "Done !");
				}
			}
			else
			{
				JOptionPane.showMessageDialog(null, "Fail ! Unrecognized model type");
			}
		}
		else
		{
			// These checks follow the order of the condition above, so only the first one that
			// fails is reported.
			if (selectText == null || selectText.length() <= 0)
			{
				JOptionPane.showMessageDialog(null, "Error ! No highlighted texts in comment.");
			}
			else if (editor.part.symbol == null)
			{
				JOptionPane.showMessageDialog(null, "Error ! No SYMBOL ");
			}
			else if (selectedPinSequence.equalsIgnoreCase("null"))
			{
				JOptionPane.showMessageDialog(null, "Error ! Pin sequency NULL");
			}
		}
	}
}
