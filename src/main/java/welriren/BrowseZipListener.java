/*
 * Handles the main frame's Add button the same way as the dialog does. A chosen ".zip" path (any
 * case) becomes settings.zipPath and its file name is selected in the package combo, but no setup
 * file is written.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

final class BrowseZipListener implements ActionListener {
	private WelriRenFrame frame;
	BrowseZipListener(WelriRenFrame frm) {frame = frm;}
	@Override
	public final void actionPerformed(final ActionEvent e) {
		String path = FileUtil.chooseFile(frame.packageCombo);	
		if((path.length()>0)&&(path.toUpperCase().endsWith(".ZIP"))) {
			frame.settings.zipPath = path;
			// The name after the last separator is selected. For example, "C:\lib\parts.zip"
			// selects "parts.zip".
			int pos=path.lastIndexOf(java.io.File.separator);
			if(pos>=0)frame.packageCombo.setSelectedItem(path.substring(pos+1));				
		}		
	}	
}
