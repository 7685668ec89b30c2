/*
 * Lets the user browse a library package as a tree: choosing a package in the top combo rebuilds
 * the tree from it, and selectNode, called by the tree's mouse handler, fills a clicked library
 * node with its part names. Add and Remove go to separate listeners that are given this frame.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import common.ComponentUtils;
import common.FileUtil;

/**
 * The auto-build window: a package combo (Add), the saved package list (Remove) and the component
 * tree of the chosen package; a library node lists its parts when clicked.
 */
public class AutoBuildPart extends JFrame {
	private static final long serialVersionUID = 1L;

	JComboBox zipCombo = new JComboBox();
	JComboBox labelList = new JComboBox();
	DefaultTreeModel treeModel = new DefaultTreeModel(null);
	JTree tree = new JTree(treeModel);
	private JScrollPane treeScroll = new JScrollPane(tree);
	private JLabel zipLabel = new JLabel("Library package:");
	private JLabel listLabel = new JLabel("Saved packages:");
	private JButton addButton = new JButton("Add");
	private JButton removeButton = new JButton("Remove");

	public AutoBuildPart() {
		setTitle("Auto build parts");
		// With a null layout every component is placed only by the absolute setBounds calls below.
		setLayout(null);
		add(zipLabel);
		add(zipCombo);
		add(addButton);
		add(listLabel);
		add(labelList);
		add(removeButton);
		add(treeScroll);
		zipLabel.setBounds(10, 10, 150, 24);
		zipCombo.setBounds(10, 35, 260, 24);
		addButton.setBounds(280, 35, 80, 24);
		listLabel.setBounds(400, 10, 150, 24);
		labelList.setBounds(400, 35, 260, 24);
		removeButton.setBounds(670, 35, 90, 24);
		treeScroll.setBounds(10, 70, 350, 560);
		// Both combos are filled from the same saved package list.
		FileUtil.loadPackageCombo(zipCombo);
		FileUtil.loadPackageCombo(labelList);
		zipCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String zip = FileUtil.selectedPackage(zipCombo);
				// An empty selection leaves the previous tree in place.
				if (zip.length() > 0) {
					treeModel.setRoot(FileUtil.buildTree(zip, "Component"));
					tree.setModel(treeModel);
				}
			}
		});
		addButton.addActionListener(new AutoBuildZipListener(this));
		removeButton.addActionListener(new PartListListener(this));
		tree.addMouseListener(new AutoBuildTreeMouseHandler(this));
		// Selecting index 0 after the listener is attached fires it, so the first package's tree
		// is shown on opening; with no packages the tree stays empty.
		if (zipCombo.getItemCount() > 0) {
			zipCombo.setSelectedIndex(0);
		}
	}

	/**
	 * A library node of the tree gets one child a part of the library.
	 */
	static void selectNode(AutoBuildPart frame, DefaultMutableTreeNode node) {
		String entry = FileUtil.nodePath(node);
		// Only nodes whose path ends in ".lib", in any letter case, are filled, and only once: a
		// node that already has children is left alone, so repeated clicks add no duplicates.
		if (!entry.toLowerCase().endsWith(".lib") || node.getChildCount() > 0) {
			return;
		}
		ArrayList<String> names = ComponentUtils.readComponentNames(FileUtil.selectedPackage(frame.zipCombo), entry);
		for (String name : names) {
			node.add(new DefaultMutableTreeNode(name));
		}
		// reload makes the tree show the new children, and expanding the node then reveals them.
		frame.treeModel.reload(node);
		frame.tree.expandPath(new javax.swing.tree.TreePath(node.getPath()));
	}
}
