/*
 * Modal dialog for choosing a datasheet entry from a package archive. The constructor keeps
 * references to the caller's entries list and settings object, so the listeners it wires write
 * straight into the caller's data. ChooseEntryListener appends a Part to entries, and the combo
 * and Add listeners reassign settings.zipPath. The tree starts empty and is filled when a combo
 * selection fires PackageChangeListener. selectPathByName finds a node by its slash-joined path
 * and is used by RemovePackageListener.
 */
package welriren;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import common.FileUtil;

public final class PackageDialog extends JDialog {
	
	    /**
	     * The root starts as null, so the tree is blank until PackageChangeListener installs a
	     * built model. RemovePackageListener clears the root again.
	     */
	    DefaultTreeModel treeModel = new  DefaultTreeModel(null);
     public JTree tree = new JTree();
     private JScrollPane treeScroll; 
      /**
       * The constructor replaces this default list with the caller's list; settings below is
       * replaced the same way.
       */
      public ArrayList entries = new ArrayList();
   cytavel.SymbolLibrary settings =  new cytavel.SymbolLibrary();
   JPopupMenu popupMenu = new JPopupMenu();
    JComboBox packageCombo = new JComboBox();
	   private JTextArea userText = new JTextArea("");
    private JButton addButton;
    private JButton removeButton  ;
    private JButton getButton  ;
    private JButton deleteButton  ;
    private JLabel libraryPackageLabel;
    private JLabel libraryLabel;
    private JPanel panel = new JPanel();
	   
    public PackageDialog(Frame parent, boolean modal, final ArrayList entries, final cytavel.SymbolLibrary parameters) {
         // The modal argument is not used: true is always passed, so the dialog blocks its parent
         // while shown.
         super(parent, true);
         addButton = new JButton("Add");
         removeButton = new JButton("Remove");
         getButton = new JButton("GET");
         deleteButton = new JButton("Delete");
         libraryPackageLabel = new JLabel("Library package");
         libraryLabel = new JLabel("Library :");
         setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
         
        // Field initializers have already run, so these assignments swap the defaults for the
        // caller's objects. The listeners created below read them through this dialog.
        this.settings = parameters; 
        this.entries = entries;
        // With a null layout, every component is placed by the setBounds pixel rectangles inside
        // the 920x650 dialog.
        this.setLayout(null);
    	    treeModel.setRoot(null);     	     
    	    tree.setModel(treeModel);
 	    this.tree.setCellRenderer(new FootprintCanvas(this));
        PackageDialog frame = this;
      
 		setLayout(null);
 		frame.setSize(920,650);
 		  frame.add(frame.libraryPackageLabel);
    	  frame.add(frame.removeButton);
   	   frame.add(frame.addButton);
   	   frame.libraryPackageLabel.setBounds(10, 10, 82, 23);
   	   frame.addButton.setBounds(185, 10, 52, 23);
   	   frame.removeButton.setBounds(110, 10, 72, 23);
     	   frame.add(frame.packageCombo);	
    	   frame.packageCombo.setBounds(20, 35, 220, 20);
    	   frame.add(frame.libraryLabel);
    	   frame.libraryLabel.setBounds(10, 65, 100, 20);
       this.treeScroll = new JScrollPane(tree);
    	   frame.add(frame.treeScroll);
    	   frame.treeScroll.setBounds(20, 85, 300, 560);
    	   frame.add(frame.getButton);
    	   frame.getButton.setBounds(330, 250, 60, 24);
    	     frame.add(frame.deleteButton);
    	   frame.deleteButton.setBounds(140, 580, 80, 24);
    	   addButton.addActionListener(new BrowseZipInDialogListener(frame));
    	   frame.removeButton.addActionListener(new RemovePackageListener(frame));
    	   frame.getButton.addActionListener(new ChooseEntryListener(frame));
    	   // This listener is attached before the combo is loaded and selected below, so that
    	   // selection builds the tree.
    	   frame.packageCombo.addActionListener(new PackageChangeListener(frame));
    	   frame.packageCombo.addMouseListener(new PackageComboMouseListener(frame));
    	   tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
 	       tree.addMouseListener(new TreeMouseHandler(frame));
      
     // The combo is loaded and a selection attempted only when zipPath is non-empty. Otherwise the
     // dialog opens with an empty combo and tree.
     if(settings.zipPath.length()>0) {
		 try {			
				FileUtil.loadPackageCombo(packageCombo);	
				// The file name after the last separator is tried first. For "C:\lib\parts.zip",
				// "parts.zip" is tried, then the full path.
				int pos=settings.zipPath.lastIndexOf(java.io.File.separator);
				// The if covers only the inner try, so the full-path attempt on the last line runs
				// either way. A non-editable JComboBox ignores setSelectedItem for a value that is
				// not in its list.
				if(pos>=0)
					try{
				packageCombo.setSelectedItem(settings.zipPath.substring(pos+1));
					}
				catch (Exception ex) {}
					packageCombo.setSelectedItem(settings.zipPath);					
				}
			catch(Exception ex) {				
			}
	    }
 
       
    }
    // Selects the tree node whose slash-joined path equals the given name, ignoring case
    final void selectPathByName(final String nameString) {
        // Needs a non-null root. With the initial null root, the enumeration call throws
        // NullPointerException, which RemovePackageListener catches.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
            Enumeration e = root.preorderEnumeration();
         while (e.hasMoreElements()) {
	                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
	        		   TreePath tp = new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(node));
	        		   
	        		  // TreePath.toString gives a bracketed, comma-space list. For example,
	        		  // "[root, ic, 7400]" is stripped, split and rejoined as "root/ic/7400".
	        		  String s = tp.toString();
	        		  s = s.substring(1,s.length()-1);
	        	      String[] parts = s.split(", ");
	        	      String nf="";
	        		 for(int pp =0; pp< parts.length; pp++) {
	        		 nf = nf+parts[pp]+"/";
	        		 }
	        		 if(nf.endsWith("/")) nf=nf.substring(0,nf.length()-1);
	        		  // The root's name is part of the built path, so nameString must include it.
	        		  // The first match in preorder is selected, scrolled into view, and ends the
	        		  // search.
	        		  if(nf.equalsIgnoreCase(nameString))	        					  
	        		  
	        		  {	      
	        		    tree.setSelectionPath(tp);
	        		    tree.scrollPathToVisible( tp);
	        		    break;
	        			  }
         }
     }
    // Shows the selected package name in the popup menu over the combo box
    void showPackagePopup(MouseEvent e) {
    	// The menu is cleared first so repeated clicks do not stack items. With no selection
    	// (index -1) no popup appears.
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
