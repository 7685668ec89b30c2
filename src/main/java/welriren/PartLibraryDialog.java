package welriren;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import common.FileUtil;
import cytavel.SymbolLibrary;

/**
 * Cette classe permet d'ajouter ou modifier une liste de librairies. <br>
 * 
 */
public final class PartLibraryDialog extends JDialog {
	/**
	 * Shared with the caller: SelectLibraryListener writes the chosen type into it before
	 * disposing, and the caller reads it once this modal dialog returns.
	 */
	TextPair selection = new TextPair();
	JPopupMenu popupMenu = new JPopupMenu();
	SymbolLibrary library = new SymbolLibrary();
	DefaultTreeModel treeModel = new DefaultTreeModel(null);
	JTree tree = new JTree();
	JScrollPane treeScroll = new JScrollPane(tree);
	private JButton addButton = new JButton("Add");
	private JButton getButton = new JButton("Get");
	private JButton removeButton = new JButton("Remove");
	JComboBox packageCombo = new JComboBox();
	private JLabel packageLabel = new JLabel("Library package:");

	public PartLibraryDialog(Frame parent, boolean modal, String path,
			TextPair sel) {
		// The dialog is always modal, so the caller's setVisible call blocks until Get or close.
		super(parent, true);
		setAlwaysOnTop(true);
		selection = sel;
		setSize(380, 650);
		// With a null layout every child needs explicit bounds. The tree scroll pane gets its
		// bounds only from DialogResizeListener.
		setLayout(null);
		add(packageLabel);
		add(addButton);
		add(removeButton);
		add(getButton);
		add(packageCombo);
		add(treeScroll);
		packageLabel.setBounds(10, 10, 100, 24);
		removeButton.setBounds(130, 10, 75, 24);
		addButton.setBounds(210, 10, 55, 24);
		getButton.setBounds(310, 210, 55, 24);
		packageCombo.setBounds(10, 35, 260, 24);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addButton.addActionListener(new AddZipListener(this));
		removeButton.addActionListener(new RemoveLibraryListener(this));
		getButton.addActionListener(new SelectLibraryListener(this));
		packageCombo.addActionListener(new LibraryChangeListener(this));
		packageCombo.addMouseListener(new PopupMouseListener(this));
		addComponentListener(new DialogResizeListener(this));
		treeModel.setRoot(null);
		tree.setModel(treeModel);
		// Runs after the listeners are attached, so a combo selection made while loading can reach
		// LibraryChangeListener and load the tree.
		loadSetup();
	}

	/**
	 * Reads Partsetup.dat and restores the package list and the current
	 * package, entry and name.
	 */
	final void loadSetup() {
		// Partsetup.dat holds one "key:value" per line. Lines are read in order, so "PackageList:"
		// must come before "PartPackage:" for the combo to be filled when the package is selected.
		String content = FileUtil.readText(FileUtil.getHomeDir()
				+ "\\Partsetup.dat");
		String[] lines = content.split("\n");
		for (int n = 0; n < lines.length; n++) {
			String s = lines[n];
			if (s.startsWith("PackageList:")) {
				// 12 is the length of "PackageList:"; the rest is a comma-separated list.
				s = s.substring(12);
				String[] list2 = s.split(",");
				FileUtil.fillCombo(list2, packageCombo);
			} else if (s.startsWith("PartPackage:")) {
				library.packagePath = s.substring(12);
				// The combo lists only file names, so the text after the last separator is
				// selected.
				int p = library.packagePath.lastIndexOf(java.io.File.separator);
				if (p >= 0) {
					try {
						packageCombo.setSelectedItem(library.packagePath
								.substring(p + 1));
					} catch (Exception e) {
					}
				} else {
					if (packageCombo.getItemCount() > 0) {
						packageCombo.setSelectedIndex(0);
						JLabel lab = (JLabel) packageCombo.getComponent(0);
						library.packagePath = lab.getText();
					}
				}
			} else if (s.startsWith("PartLib:")) {
				// 8 and 9 below are the lengths of "PartLib:" and "PartName:".
				library.entryName = s.substring(8);
			} else if (s.startsWith("PartName:")) {
				library.name = s.substring(9);

			}
		}
	}
}
