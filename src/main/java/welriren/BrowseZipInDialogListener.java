/*
 * Handles the dialog's Add button. A chosen path ending in ".zip" becomes the current package
 * path, its file name is selected in the package combo, and the combo's labels are saved together
 * with the library settings under "PART".
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import common.FileUtil;

final class BrowseZipInDialogListener implements ActionListener {

	private PackageDialog frame;
BrowseZipInDialogListener(PackageDialog frm) {frame = frm;}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		String path = FileUtil.chooseFile(frame.packageCombo);	
		// An empty path is ignored. toUpperCase makes the extension check ignore case, so
		// "parts.Zip" is accepted.
		if((path.length()>0)&&(path.toUpperCase().endsWith(".ZIP"))) {
			frame.settings.zipPath = path;
			// The file name after the last separator is selected. For example, "C:\lib\parts.zip"
			// selects "parts.zip".
			int pos=path.lastIndexOf(java.io.File.separator);
			if(pos>=0)frame.packageCombo.setSelectedItem(path.substring(pos+1));
			ArrayList list = new ArrayList();
			// The text of each child label is collected in index order, and that list is what
			// saveSetup writes as the package list.
			for(int i =0; i<frame.packageCombo.getItemCount(); i++) {
				JLabel comp = (JLabel)frame.packageCombo.getComponent(i);
				String s = comp.getText();				
				list.add(s);
			}
			FileUtil.saveSetup(list,frame.settings.zipPath, frame.settings.libraryPath, frame.settings.libraryName,"PART");
												
		}		
	}	


}
