/*
 * Builds the main frame's tree popup when the right mouse button is pressed. The selected node,
 * not the node under the cursor, decides the items: the root gets Add, level 1 gets Edit, Add sub
 * type and Delete, and level 2 gets Edit and Delete. All items of one menu share a
 * TreeMenuActionListener bound to that node.
 */
package welriren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

final class TreeRightClickListener  extends MouseAdapter {

	  private WelriRenFrame frame;
   TreeRightClickListener(WelriRenFrame frm){frame = frm;}
	 public final void mousePressed(final MouseEvent e) {			    	
		    	try {
		    	// This runs for every button press. With no selection, getSelectionPath is null,
		    	// and the resulting NullPointerException is caught at the end, so no menu is
		    	// shown.
		    	DefaultMutableTreeNode node =    (DefaultMutableTreeNode) frame.tree.getSelectionPath().getLastPathComponent();
		    	if (e.getButton() == MouseEvent.BUTTON3) {
		    		if (node == null)	{
	    			return;
	    		}
	    		else {
	    			DefaultMutableTreeNode x = node;
	    			if(x.getLevel()==0)	{
	    			frame.popupMenu.removeAll();
	    			 // The level is passed as menuType, so the listener's switch case matches the
	    			 // items added here.
	    			 TreeMenuActionListener menuListener =  new TreeMenuActionListener(frame, x.getLevel(),x);
	    	        JMenuItem menuItem = new JMenuItem();
	    	        menuItem = new JMenuItem("Add");
	    	        menuItem.addActionListener(menuListener);
	    		    	frame.popupMenu.add(menuItem);
	    			}
	    			else if(x.getLevel()==1)	{
	    				 frame.popupMenu.removeAll();
	    				 TreeMenuActionListener menuListener =  new TreeMenuActionListener(frame, x.getLevel(),x);
	    		        JMenuItem menuItem = new JMenuItem();
	    		        menuItem = new JMenuItem("Edit");
	    		        menuItem.addActionListener(menuListener);
	    			    	frame.popupMenu.add(menuItem);
	    			    	menuItem = new JMenuItem("Add sub type");
	    			    	menuItem.addActionListener(menuListener);
		    			    	frame.popupMenu.add(menuItem);
		    			    	menuItem = new JMenuItem("Delete");
		    			    	menuItem.addActionListener(menuListener);
				    			    	frame.popupMenu.add(menuItem);
	    				}
	    				else if(x.getLevel()==2)	{
	    					 frame.popupMenu.removeAll();
	    					 TreeMenuActionListener menuListener =  new TreeMenuActionListener(frame, x.getLevel(),x);
	    			        JMenuItem menuItem = new JMenuItem();
	    			        menuItem = new JMenuItem("Edit");
	    			        menuItem.addActionListener(menuListener);
	    				    	frame.popupMenu.add(menuItem);
	    				    
			    			    	menuItem = new JMenuItem("Delete");
			    			    	menuItem.addActionListener(menuListener);
					    			    	frame.popupMenu.add(menuItem);
		    					}
	    				else {
	    					// Nodes deeper than level 2 get an emptied menu, which is still shown
	    					// at the click point.
	    					frame.popupMenu.removeAll();
	    				}
	    			
	    		// The click coordinates are relative to the tree, which is the popup's invoker.
	    		frame.popupMenu.show(frame.tree,e.getX(), e.getY());	  
		    }
		    }
		    	}
		    	catch(Exception ex) {}
		    }
	 
}
