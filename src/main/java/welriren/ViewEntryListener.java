/*
 * Opens the archive entry named by a PartEntryPanel's fields. Path and name are joined with "/"
 * and normalized, looked up with FileUtil.findEntry in the archive at settings.zipPath, and the
 * entry's stored name is handed to FileUtil.openEntry. Any exception is silently dropped.
 */
package welriren;

import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

final class ViewEntryListener implements ActionListener {
	private cytavel.SymbolLibrary settings;
	private PartEntryPanel panel;
	ViewEntryListener(PartEntryPanel pnl, cytavel.SymbolLibrary param) {
this.panel= pnl;
settings = param;
	}
	public final void actionPerformed(final ActionEvent e) {
String path =	panel.pathField.getText();
String name = panel.nameField.getText();
String fname = 		FileUtil.normalizePath(path+"/"+name);
		try {
		ZipFile zip =new ZipFile(settings.zipPath);
		String entryPath;
		try {
		ZipEntry entry = FileUtil.findEntry(zip,fname);
		entryPath = entry.getName();
		} finally {
			zip.close();
		}
		
		
		// entry.getName() is passed rather than fname, so the name as stored in the archive is
		// used.
		FileUtil.openEntry(settings.zipPath, entryPath);
		
		
		}
		catch(Exception ex) {
			
		}
	 	
	}

}
