/*
 * Carries out popup menu commands on the main frame's type tree. TreeRightClickListener creates
 * one per right-click, with the selected node and its depth as menuType: 0 is the root (Add), 1 a
 * main type (Edit, Add sub type, Delete) and 2 a sub type (Edit, Delete). Each command changes
 * nodes in place, reloads the model and passes the whole root to FileUtil.saveTree with
 * settings.zipPath.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import common.FileUtil;

final class TreeMenuActionListener implements ActionListener  {
	/**
	 * Equals node.getLevel() when created; any other value matches no case and does nothing.
	 */
	private int menuType;
	private DefaultMutableTreeNode node;
	private WelriRenFrame frame;
	TreeMenuActionListener(WelriRenFrame frm, int mt, DefaultMutableTreeNode nd) {
    frame = frm;
    menuType = mt;
    node = nd;
	}
	public final void actionPerformed(final ActionEvent e) {
		String cmd = e.getActionCommand();
		switch(menuType) {
	  	case 0:
	  	// The command is matched by its menu label. A cancelled (null) or empty name adds nothing.
	  	// The new child is appended last, not sorted like the other edits.
	  	if(cmd.equals("Add"))	{
	  		String name = FileUtil.promptInput("Enter new main type name");
	  		if((name!=null) && (name.length()>0)) {
	  		DefaultTreeModel model = (DefaultTreeModel) frame.tree.getModel();
	  		DefaultMutableTreeNode root = (DefaultMutableTreeNode)  model.getRoot();
	  		DefaultMutableTreeNode child = new DefaultMutableTreeNode(name);
	  		root.add(child);
	  		model.reload(root);	  	
	  	   		FileUtil.saveTree(frame.settings.zipPath,root);
	  		}
	  	}
	  	break;
	  	
	  	case 1:
	  		if(cmd.equals("Edit"))	{
	  	    	// The current name prefills the prompt, and Cancel or an empty entry keeps it.
	  	    	// After renaming, the whole tree is re-sorted, so "Zener" renamed to "Axial" moves
	  	    	// ahead of "Bipolar".
	  	    	String name =    JOptionPane.showInputDialog("Re-enter main type name", (String)node.getUserObject());
	  	    	if((name!=null) && (name.length()>0)) {
	  	    	node.setUserObject(name);	  	      			 
	  	   		 DefaultTreeModel model = (DefaultTreeModel) frame.tree.getModel();
	  	   		 DefaultMutableTreeNode rt = (DefaultMutableTreeNode)  model.getRoot();
	  	  	     WelriRenFrame.sortChildren(rt);
	  	   	   model.reload(rt);	
	  	   		FileUtil.saveTree(frame.settings.zipPath,rt);
	  	   		}	
	  	  		}
	  		// The new sub type goes under the selected main type, and the re-sort from the root
	  		// places it alphabetically among its siblings.
	  		if(cmd.equals("Add sub type"))	{
	  	    	String name = FileUtil.promptInput("Enter new sub type name");
	  	    	if((name!=null) && (name.length()>0)) {
	  	    	         	DefaultMutableTreeNode child = new DefaultMutableTreeNode(name);
	  	    		 node.add(child);
	  	    		 DefaultTreeModel model = (DefaultTreeModel) frame.tree.getModel();
	  	    		 DefaultMutableTreeNode rt = (DefaultMutableTreeNode)  model.getRoot();
	  	     	     WelriRenFrame.sortChildren(rt);
	  	    	   model.reload(rt);	
	  	    	FileUtil.saveTree(frame.settings.zipPath,rt);
	  	    	}
	  	    	 
	  	  		}
	  		
	  		// Removes the main type together with all its sub types, without asking for
	  		// confirmation, and then saves.
	  		if(cmd.equals("Delete"))	{
	  	    	 DefaultTreeModel model = (DefaultTreeModel) frame.tree.getModel();
	  		 DefaultMutableTreeNode root = (DefaultMutableTreeNode)  model.getRoot();
	  		 node.removeFromParent();
	  		 model.reload(root);
	  		 FileUtil.saveTree(frame.settings.zipPath,root);
	  		}
	  	    break;
	  	    // Sub types support only Delete and Edit. Edit re-sorts and saves the same way as at
	  	    // level 1.
	  	    case 2:
	  	   	if(cmd.equals("Delete"))	{
	    	 DefaultTreeModel model = (DefaultTreeModel) frame.tree.getModel();
	  	    	 DefaultMutableTreeNode root = (DefaultMutableTreeNode)  model.getRoot();
	  	    	 node.removeFromParent();
	  	      	model.reload(root);
	  	      	FileUtil.saveTree(frame.settings.zipPath,root);
	  			}
	  		if(cmd.equals("Edit"))	{
		    	String name =    JOptionPane.showInputDialog("Re-enter main type name", (String)node.getUserObject());
		    	if((name!=null) && (name.length()>0)) {
		    	node.setUserObject(name);	  	      			 
		   		 DefaultTreeModel model = (DefaultTreeModel) frame.tree.getModel();
		   		 DefaultMutableTreeNode rt = (DefaultMutableTreeNode)  model.getRoot();
		  	     WelriRenFrame.sortChildren(rt);
		   	   model.reload(rt);	
		  		FileUtil.saveTree(frame.settings.zipPath,rt);
		   		}	
		  	  		}
	  	       break;
	  	}
	  }
}
