/*
 * On Add, asks for a file and, when its name ends in .zip in any letter case, makes it the library
 * path, selects its file name in the combo, and saves the setup with the text of the combo's
 * labels.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

final class LibraryImportListener implements ActionListener
{
	private LibraryFrame frame;
	
	LibraryImportListener(LibraryFrame lw)
	{
		frame = lw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		String s = FileUtil.chooseFile(frame.packageCombo);
		// Empty or non-zip choices leave everything unchanged.
		if (s.length()>  0 && s.toUpperCase().endsWith(".ZIP"))
		{
			frame.library.libraryPath = s;
			// Only a backslash counts as a separator; a path without one still becomes the library
			// path but leaves the selection as it was.
			int k = s.lastIndexOf("\\");
			if (k>= 0)
			{
				frame.packageCombo.setSelectedItem(s.substring(k+1));
				
			}
			ArrayList v = new ArrayList();
			// calculate history
			for(int i=0; i<frame.packageCombo.getItemCount();i++)
			{
				// Names are read from the combo's child components cast to JLabel, one per item
				// index, not from the items themselves.
				JLabel lb = (JLabel)frame.packageCombo.getComponent(i);
				v.add(lb.getText());
			}
			FileUtil.saveSetup(v, frame.library.libraryPath,"", "","PART");
			
		}
	}
	

}
