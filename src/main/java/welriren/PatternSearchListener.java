/*
 * Looks up a stored pin sequence for the current part's symbol by matching the SPICE text against
 * saved patterns. FileUtil.loadPinPatterns returns a map from "symbolFile:symbolName" keys to
 * lists of key/value pairs. For the key that matches this symbol, the first pair whose value
 * appears in the model text supplies the sequence. That sequence is written to the pin sequence
 * area and to the part.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import common.FileUtil;

final class PatternSearchListener implements ActionListener
{
	private WelriRen editor;

	PatternSearchListener (WelriRen editor)
	{
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		String searchCode = "";

		// The search needs a part with both a resolved SPICE model and a symbol; otherwise the
		// else branch reports the first thing that is missing.
		if (editor.part != null &&
			editor.part.resolved != null &&
			editor.part.symbol != null)
		{
			String databasePath = editor.setup.libraryPath;
			String symbolPath   = editor.part.symbolFile;
			String symbolName   = editor.part.symbolName;
			String baseDir      = symbolPath;
			String basePath     = databasePath;

			Iterator<String> i;
			Map<String,ArrayList<KeyValuePair>> entries;
			ArrayList<KeyValuePair> dbSpiceCodes;
			String dbCode;

			// Both the model text and each pattern value are lower-cased, so the containment test
			// ignores case.
			String model = editor.spiceArea.getText().toLowerCase();

			entries = FileUtil.loadPinPatterns(databasePath);
			i = entries.keySet().iterator();
			// Example: symbolFile "lib/gates" and symbolName "NAND" give "lib/gates:NAND", which
			// is compared with each key ignoring case.
			String simCodeString = baseDir + ":" + symbolName;

			search:
			while (i.hasNext())
			{
				dbCode = i.next();

				if (simCodeString.equalsIgnoreCase(dbCode))
				{
					dbSpiceCodes = entries.get(dbCode);
					KeyValuePair pair;

					for (int j = 0; j < dbSpiceCodes.size(); j++)
					{
						pair = dbSpiceCodes.get(j);

						if (model.contains(pair.value.toLowerCase()))
						{
							searchCode = pair.key;
							// The labelled break leaves both loops at the first hit, so map
							// iteration order and pair order decide which sequence wins when
							// several match.
							break search;
						}
					}
				}
			}
			// An empty result means no key matched, or no pattern value occurred in the model
			// text.
			if (searchCode.length() > 0)
			{
				editor.pinSequenceArea.setText(searchCode);
				editor.part.spicePinSeq = searchCode;

				JOptionPane.showMessageDialog(null, "Done !");
			}
			else
			{
				JOptionPane.showMessageDialog(null, "Fail ! No pattern found");
			}
		}
		else
		{
			if (editor.part == null)
			{
				JOptionPane.showMessageDialog(null, "Error ! NULL part");
			}
			else if (editor.part.resolved == null)
			{
				JOptionPane.showMessageDialog(null, "Error ! SPICE Model NULL");
			}
			else if (editor.part.symbol == null)
			{
				JOptionPane.showMessageDialog(null, "Error ! SYMBOL NULL");
			}
		}
	}
}
