/*
 * Builds the Spice library tree for the left side of the frame. At construction it reads a fixed
 * directory into a DefaultMutableTreeNode tree with FileUtil.buildTree. It then gives every String
 * node label a LabeledNode wrapper and shows the result in an editable, single-selection JTree
 * inside a scroll pane. treeModel is left package-private because StartListener reads its root.
 */
package jalvonex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Enumeration;

import common.FileUtil;
import common.LabeledNode;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public final class LibraryTreePanel extends JPanel
{
	// library path
	private String libraryPath = "c:\\acme_tools\\Library\\Spice";

	// model and tree user interface
	DefaultTreeModel treeModel = null;
	private JTree tree = new JTree();
	

	public LibraryTreePanel()
	{
		super(new BorderLayout ());

		// load libraries
		DefaultMutableTreeNode processorRoot = new DefaultMutableTreeNode(null);
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// connect to root of file tree
		File file = new File(libraryPath);
		// If the directory is missing, the root keeps a null user object and has no children, so
		// the tree shows one empty root.
		if (file.exists())
		{
			processorRoot = FileUtil.buildTree(null, file);
		}
		treeModel = new DefaultTreeModel(processorRoot);
		
		
		tree.setModel(treeModel);
		tree.setCellRenderer(new LibraryTreeCellRenderer());
		tree.setCellEditor(new LibraryTreeCellEditor());

		// wrap plain text nodes as labeled nodes
		Enumeration enumeration = processorRoot.breadthFirstEnumeration();
		// This is a breadth-first walk over every node; String user objects become LabeledNode
		// type 2, and any other object is left alone.
		while (enumeration.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement ();
			Object object = node.getUserObject();
			if (object instanceof String)
			{
				String string = (String) object;
				node.setUserObject(new LabeledNode(string, 2));
			}
		}
		
		// let model listen for edits/changes
		treeModel.addTreeModelListener(new LibraryTreeModelListener());

		// user interface for JTree settings
		tree.setEditable(true);
		tree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// Expanding row 0 opens the root so that its first level of entries is visible.
		tree.expandRow (0);
		setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
		add(new JScrollPane(tree));
		setPreferredSize(new Dimension(320, 240));
	}
}
