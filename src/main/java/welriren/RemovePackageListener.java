package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import common.FileUtil;

/**
 * Saves the package list without the selected package and clears the tree, then restores the
 * package list, current package, entry name and name from Partsetup.dat.
 */
final class RemovePackageListener implements ActionListener {

private PackageDialog frame;

RemovePackageListener(PackageDialog frm) {frame = frm;}
public final void actionPerformed(final ActionEvent e) {
	    int index = frame.packageCombo.getSelectedIndex();
	    ArrayList arr = new ArrayList();
	    if(index>=0) {
	    	for(int i =0; i<frame.packageCombo.getItemCount(); i++) {
				JLabel comp = (JLabel)frame.packageCombo.getComponent(i);
				if(i!=index) {
				String s = comp.getText();				
				arr.add(s);
				}
			}
	    
	    // The tree is cleared first, so the removed package's types do not stay visible.
	    frame.treeModel.setRoot(null);
	    frame.tree.setModel(frame.treeModel);
	    FileUtil.saveList(arr);
	    
	      String data = FileUtil.readText(FileUtil.getHomeDir()+"\\Partsetup.dat");			
		      // Lines are split on "\n" only, so a file with "\r\n" endings leaves "\r" at the end
		      // of each value.
		      String[] lines = data.split("\n");
		      for(int i =0; i< lines.length; i++) {
		    	  String line = lines[i];
		      // The substring offsets equal the key lengths: "PackageList:" 12, "PartPackage:" 12,
		      // "PartLib:" 8, "PartName:" 9. For example, "PackageList:a.zip,b.zip" gives "a.zip"
		      // and "b.zip".
		      if(line.startsWith("PackageList:")) {
				  String value = line.substring(12);
				  String[] values = value.split(",");
				  FileUtil.fillCombo(values ,frame.packageCombo);	
			  }
			  else if(line.startsWith("PartPackage:")) {
				  frame.settings.zipPath = line.substring(12);
					int pos=frame.settings.zipPath.lastIndexOf(java.io.File.separator);
					if(pos>=0)
						try{
					frame.packageCombo.setSelectedItem(frame.settings.zipPath.substring(pos+1));
						}
					catch (Exception ex) {}
						
			  }
			  else if(line.startsWith("PartLib:")) {
				  frame.settings.entryName = line.substring(8);
			   	  
			  }
			  else if(line.startsWith("PartName:")) {
				  frame.settings.name= line.substring(9);       			   			  
			  }
		   }
		   
		   try {
			   // Runs after all lines are read, so the package selected above may already have
			   // loaded its tree. A null root throws and is dropped.
			   frame.selectPathByName(frame.settings.entryName);	
			   
		   }
		   catch(Exception ex) {}
	 }
   }
}
