/*
 * Main window for editing a type tree kept in a package archive. The constructor lays out the
 * components and loads the saved package list into the combo. It then wires the listeners and
 * builds the tree from settings.zipPath with ComponentUtils.readTypeTree. Finally it selects the
 * first combo entry, which fires PackageSelectionListener and rebuilds the tree for that package.
 * TreeMenuActionListener calls sortChildren after edits, and TreeRightClickListener fills
 * popupMenu per click.
 */
package welriren;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import common.ApplicationStartup;
import common.ComponentUtils;
import common.FileUtil;

public final class WelriRenFrame extends JFrame {
	   /**
	    * Stays null until the constructor builds the first model; PackageSelectionListener
	    * replaces it on each package change.
	    */
	   DefaultTreeModel treeModel = null;
	   public JTree tree = new JTree();
	   private JScrollPane treeScroll = new JScrollPane(tree); 
	   JPopupMenu popupMenu;
	   private JLabel manufacturersLabel = new JLabel("Manufacturers list");;
	   JComboBox packageCombo = new JComboBox();
	   cytavel.SymbolLibrary settings = new cytavel.SymbolLibrary();
	   private JTextField userText = new JTextField();
	   private JLabel libraryPackageLabel = new JLabel("Library package");
	   private JLabel libraryLabel = new JLabel("Library :");
	   private JButton addButton = new JButton("Add");
	   private JButton removeButton = new JButton("Remove");
	 public WelriRenFrame() {
		 JPopupMenu menu = new JPopupMenu();	
		 new ApplicationStartup();
	      popupMenu = new JPopupMenu();
	      this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	      	     
	       WelriRenFrame frame = this;
	 		frame.setVisible(true);
	 	    frame.setSize(500,700);
	 	   frame.setResizable(false); 	
	 	   // With a null layout, every component is placed by its setBounds call in pixels within
	 	   // the 500x700 window, which cannot be resized.
	 	   frame.setLayout(null);
	 	  frame.add(frame.libraryPackageLabel);
	 	 frame.add(frame.removeButton);
		   frame.add(frame.addButton);
		   frame.libraryPackageLabel.setBounds(10, 10, 82, 23);
		   frame.addButton.setBounds(185, 10, 52, 23);
		   frame.removeButton.setBounds(110, 10, 72, 23);
		   frame.add(frame.packageCombo);		  
		   frame.packageCombo.setBounds(20, 35, 220, 20);
		   frame.add(frame.manufacturersLabel);
		   frame.manufacturersLabel.setBounds(10, 65, 100, 24);
		     frame.add(frame.treeScroll);
		     frame.treeScroll.setBounds(10, 90, 300, 500);
			 // The combo is filled before PackageSelectionListener is attached, so loading it
			 // cannot trigger a rebuild. The rebuild comes from the selection at the end of the
			 // constructor.
			 FileUtil.loadPackageCombo(packageCombo);			 
		    addButton.addActionListener(new BrowseZipListener(frame));	
		    frame.removeButton.addActionListener( new LayerRenderer(frame));
			frame.packageCombo.addActionListener(new PackageSelectionListener(frame));
			frame.packageCombo.addMouseListener(new WelriRenComboMouseListener(frame));
		    DefaultMutableTreeNode node = ComponentUtils.readTypeTree(settings.zipPath);
			frame.treeModel = new DefaultTreeModel(node);			
		    frame.tree.setModel(frame.treeModel);	
		      frame.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION); 
		      frame.tree.addMouseListener(new TreeRightClickListener(frame));
		     // JComboBox.setSelectedIndex(0) throws IllegalArgumentException on an empty combo. It
		     // is caught, so the frame keeps the tree built just above.
		     try {
		    	 packageCombo.setSelectedIndex(0);
		     }
		     catch(Exception ex) {
		    	 
		     }
	   }
		 /**
		  * Sorts a node's children by name and recurses into each one. Names are collected and
		  * sorted; then for each position i, the first child with that name is moved to i and its
		  * own subtree is sorted. For example, children "b","a" give names [a,b]. At i=0, "a"
		  * moves from index 1 to 0; at i=1, "b" is already there. User objects must be Strings.
		  */
		 public static void sortChildren(DefaultMutableTreeNode parentNode) {
		        ArrayList children = new ArrayList();
		        for (Enumeration e = parentNode.children(); e.hasMoreElements();) {
		            DefaultMutableTreeNode child = (DefaultMutableTreeNode)e.nextElement();
		            String name = (String)child.getUserObject();
		            children.add(name);
		        }
		        // Natural String order is case-sensitive, so "Zener" sorts before "axial".
		        Collections.sort(children);
		        for (int i = 0; i < children.size(); i++) {
		            String name = (String)children.get(i);
		            // The search restarts from the first child after each move. With duplicate
		            // names, the first match moves each time, but no node is lost.
		            for (Enumeration e = parentNode.children(); e.hasMoreElements();) {
		                DefaultMutableTreeNode child = (DefaultMutableTreeNode)e.nextElement();
		                String item = (String)child.getUserObject();
		                if (item.equals(name)) {
		                    child.removeFromParent();
		                    parentNode.insert(child, i);
		                    sortChildren(child);
		                    if (child.getChildCount() > 0) {
		                        sortChildren(child);
		                    }
		                    break;
		                }
		            }
		        }
		    }
		 // Shows the selected package name in the popup menu over the combo box
		 void showPackagePopup(MouseEvent e) {
			 // The menu is cleared first so items don't stack. With no selection (index -1)
			 // nothing is shown.
			 popupMenu.removeAll();
			 int index = packageCombo.getSelectedIndex();
			 if(index >= 0) {
				 JLabel label = (JLabel)packageCombo.getComponent(index);
				 JMenuItem menuItem = new JMenuItem(label.getText());
				 popupMenu.add(menuItem);
				 popupMenu.show(packageCombo, e.getX(), e.getY());
			 }
		 }
}
