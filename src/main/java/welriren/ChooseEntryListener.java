package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

import common.FileUtil;

/**
 * The GET button adds the selected node as a Part to the shared entries list, then closes the
 * dialog.
 */
final class ChooseEntryListener implements ActionListener {
	    private PackageDialog frame;
	ChooseEntryListener(PackageDialog frm){frame = frm;}
	 public final void actionPerformed(final ActionEvent e) {
  	 
  		// With nothing selected, getSelectionPath is null and nothing is done.
  		if (frame.tree.getSelectionPath() == null) return;
  		DefaultMutableTreeNode node = (DefaultMutableTreeNode) frame.tree.getSelectionPath().getLastPathComponent();
  	   String name = FileUtil.nodePath(node);
  	   name = FileUtil.normalizePath(name);
  	   // A Part is added only when a "/" follows the first character. For example, "ic/7400"
  	   // gives path "ic" and name "7400". The dialog closes either way.
  	   int pos = name.lastIndexOf("/");
  	   if(pos>0) {
  	   Part entry = new Part();
  	   frame.entries.add(entry);
  	   entry.datasheetName= name.substring(pos+1);
  	   entry.datasheetPath= name.substring(0,pos);
  	   }
  	frame.dispose();

	 }

}
