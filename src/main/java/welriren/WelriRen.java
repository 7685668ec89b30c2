package welriren;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import common.ComponentUtils;
import common.FileUtil;
import cytavel.ComponentSymbol;
import cytavel.SchematicPanel;
import cytavel.SymbolItem;
import cytavel.SymbolLibrary;
import dalvofen.FootprintCanvas;
import dalvofen.FootprintData;

/**
 * The part editor: the part tree, the symbol and footprint viewers, the SPICE model text and the
 * SPICE pin sequence of one part. Opened from the schematic's Tools menu. A part is opened from a
 * library and saved back through PartChooserDialog; its fields are changed from the tree's popup
 * menus.
 */
public class WelriRen extends JFrame {
	private static final long serialVersionUID = 1L;

	// the part being edited
	Part part = new Part();
	// library choice handed to the symbol, footprint, SPICE, type and datasheet pickers; its
	// libraryPath is the pin-pattern file
	SymbolLibrary setup = new SymbolLibrary();
	JTree partTree = new JTree();
	JPopupMenu popupMenu = new JPopupMenu();
	JTextArea spiceArea = new JTextArea();
	JTextArea pinSequenceArea = new JTextArea();
	SchematicPanel symbolViewer = new SchematicPanel(new JTextField(), new JTextField());
	FootprintCanvas footprintViewer = new FootprintCanvas(new JTextField(), new JTextField(), new JTextField());
	JComboBox indexCombo = new JComboBox();

	// package, library and part name the part was opened from and is saved to
	private SymbolLibrary partSetup = new SymbolLibrary();
	private JScrollPane treeScroll = new JScrollPane(partTree);
	private JPanel symbolPanel = new JPanel();
	private JPanel footprintPanel = new JPanel();
	private JScrollPane spiceScroll = new JScrollPane(spiceArea);
	private JScrollPane pinScroll = new JScrollPane(pinSequenceArea);
	private JLabel indexLabel = new JLabel("Gate");
	private JLabel spiceLabel = new JLabel("SPICE model");
	private JLabel pinLabel = new JLabel("SPICE pin sequence");
	private JButton searchButton = new JButton("Pattern search");
	private JButton saveButton = new JButton("Save pattern");

	public WelriRen() {
		setTitle("Part Editor");
		setup.libraryPath = FileUtil.getHomeDir() + File.separator + "Pinpattern.dat";
		setLayout(null);
		setJMenuBar(createMenuBar());

		symbolPanel.setLayout(null);
		symbolPanel.setBorder(BorderFactory.createTitledBorder("Symbol"));
		symbolPanel.add(symbolViewer);
		symbolViewer.setBackground(Color.white);
		symbolViewer.setTool(4);
		symbolViewer.state.pageWidth = 1000;
		symbolViewer.state.pageHeight = 1000;
		symbolViewer.state.tolerance = 0.2;
		footprintPanel.setLayout(null);
		footprintPanel.setBorder(BorderFactory.createTitledBorder("Footprint"));
		footprintPanel.add(footprintViewer);
		footprintViewer.setBackground(Color.black);
		footprintViewer.setTool(4);
		footprintViewer.state.pageWidth = 15000;
		footprintViewer.state.pageHeight = 12000;
		footprintViewer.state.tolerance = 0.006;

		add(treeScroll);
		add(symbolPanel);
		add(footprintPanel);
		add(indexLabel);
		add(indexCombo);
		add(spiceLabel);
		add(spiceScroll);
		add(pinLabel);
		add(pinScroll);
		add(searchButton);
		add(saveButton);

		partTree.addMouseListener(new TreePopupListener(this));
		indexCombo.addActionListener(new SymbolIndexListener(this));
		searchButton.addActionListener(new PatternSearchListener(this));
		saveButton.addActionListener(new SaveToDatabaseListener(this));
		addComponentListener(new ResizeListener(this));

		setSize(1000, 800);
		refresh();
		resizeComponents();
	}

	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		addMenuItem(file, "Open part", new OpenPartListener(this));
		addMenuItem(file, "Save", new SaveListener(this));
		addMenuItem(file, "Save as", new SaveAsListener(this));
		addMenuItem(file, "Delete part / library", new DeleteListener(this));
		file.addSeparator();
		addMenuItem(file, "Close", new CloseListener(this));
		bar.add(file);
		JMenu view = new JMenu("View");
		addMenuItem(view, "Refresh", new RefreshListener(this));
		addMenuItem(view, "Reload symbol and footprint", new SyncListener(this));
		bar.add(view);
		JMenu tools = new JMenu("Tools");
		addMenuItem(tools, "Type tree", new OpenListWindowListener(this));
		addMenuItem(tools, "Manufacturers", new OpenManufacturerWindowListener(this));
		addMenuItem(tools, "Auto build parts", new AutoBuildPartListener(this));
		bar.add(tools);
		JMenu help = new JMenu("Help");
		addMenuItem(help, "About", new AboutListener(this));
		bar.add(help);
		return bar;
	}

	private static void addMenuItem(JMenu menu, String text, java.awt.event.ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
	}

	/**
	 * Shows the part: the tree texts, the SPICE model and pin sequence, the gates of its symbol
	 * and both viewers.
	 */
	void showPart(Part p) {
		part = p;
		// The renderer holds the part by reference, so a new one is set for every part shown.
		partTree.setCellRenderer(new PartTreeRenderer(this, p));
		partTree.repaint();
		spiceArea.setText(p.resolved == null ? "" : FileUtil.spiceModelText(p.resolved));
		pinSequenceArea.setText(p.spicePinSeq.replace(":", "\n"));
		try {
			indexCombo.removeAllItems();
		} catch (Exception e) {
		}
		if (p.symbol != null) {
			ComponentSymbol symbol = p.symbol;
			for (int n = 0; n < FileUtil.gateCount(symbol); n++) {
				try {
					indexCombo.addItem(Integer.toString(n));
				} catch (Exception e) {
				}
			}
			SymbolItem item = symbol.units.get(0).items.get(0);
			FileUtil.normalizeSymbol(symbol, item);
			symbolViewer.setSchematic(symbol, item);
		} else {
			ComponentSymbol empty = new ComponentSymbol();
			SymbolItem item = empty.units.get(0).items.get(0);
			item.hidden = true;
			symbolViewer.setSchematic(empty, item);
		}
		symbolViewer.repaint();
		footprintViewer.loadFootprint(p.footprint == null ? new FootprintData() : p.footprint);
		footprintViewer.repaint();
	}

	void expandAll(JTree tree) {
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	/**
	 * The part tree: the node texts are the keys PartTreeRenderer and TreePopupListener compare.
	 */
	void buildTree(Part p) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(PartFieldNames.defaultPartName);
		root.add(new DefaultMutableTreeNode(PartFieldNames.aliasKey));
		root.add(node("Type", PartFieldNames.mainKey, PartFieldNames.subTypeKey));
		root.add(node(PartFieldNames.manufacturerKey, PartFieldNames.nameKey, PartFieldNames.partNumberKey,
				PartFieldNames.descKey, PartFieldNames.specificationKey));
		root.add(node("SYMBOL", PartFieldNames.symbolNameKey, PartFieldNames.symbolPathKey));
		root.add(node("FOOTPRINT", PartFieldNames.footprintNameKey, PartFieldNames.footprintPathKey));
		root.add(node("SPICE MODEL", PartFieldNames.spiceModelNameKey, PartFieldNames.spicePathKey));
		root.add(node("3D MODEL", PartFieldNames.threeDNameKey, PartFieldNames.threeDPathKey));
		root.add(node("DATASHEET", PartFieldNames.datasheetNameKey, PartFieldNames.dataSheetPathKey));
		partTree.setModel(new DefaultTreeModel(root));
	}

	private static DefaultMutableTreeNode node(String name, String... children) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
		for (String child : children) {
			node.add(new DefaultMutableTreeNode(child));
		}
		return node;
	}

	/**
	 * Tree on the left, viewers on the right, SPICE text and pin sequence below them.
	 */
	void resizeComponents() {
		int width = getContentPane().getWidth();
		int height = getContentPane().getHeight();
		int left = 300;
		int view = Math.max(200, Math.min((width - left - 30) / 2, height / 2));
		treeScroll.setBounds(10, 10, left - 20, height - 20);
		symbolPanel.setBounds(left, 10, view, view);
		symbolViewer.setBounds(10, 20, view - 20, view - 30);
		footprintPanel.setBounds(left + view + 10, 10, view, view);
		footprintViewer.setBounds(10, 20, view - 20, view - 30);
		int y = view + 20;
		indexLabel.setBounds(left, y, 40, 24);
		indexCombo.setBounds(left + 45, y, 80, 24);
		searchButton.setBounds(left + 140, y, 140, 24);
		saveButton.setBounds(left + 290, y, 140, 24);
		spiceLabel.setBounds(left, y + 30, 200, 20);
		pinLabel.setBounds(width - 170, y + 30, 160, 20);
		spiceScroll.setBounds(left, y + 50, width - left - 190, Math.max(60, height - y - 60));
		pinScroll.setBounds(width - 170, y + 50, 160, Math.max(60, height - y - 60));
		validate();
		repaint();
	}

	/**
	 * Save: writes the part over its record in the library it was opened from; a part that was
	 * not opened from a library is saved as a new one.
	 */
	void savePart() {
		if (partSetup.packagePath.length() == 0 || partSetup.libraryName.length() == 0) {
			savePartAs();
			return;
		}
		ComponentUtils.editComponentEntry(partSetup.packagePath, partSetup.libraryName, part, "replace");
	}

	/**
	 * Open: picks a part from a library.
	 */
	void openPart() {
		ArrayList list = new ArrayList();
		PartChooserDialog dialog = new PartChooserDialog(this, true, list, partSetup, PartChooserDialog.getMode);
		dialog.setVisible(true);
		if (list.size() > 0) {
			part = (Part) list.get(0);
			setup.zipPath = partSetup.packagePath;
			setup.packagePath = partSetup.packagePath;
			refresh();
		}
	}

	/**
	 * Refresh: shows the part again.
	 */
	void refresh() {
		buildTree(part);
		showPart(part);
		expandAll(partTree);
	}

	/**
	 * Delete a part or a library of a package.
	 */
	public void deletePartOrLibrary() {
		PartChooserDialog dialog = new PartChooserDialog(this, true, new ArrayList(), partSetup,
				PartChooserDialog.editMode);
		dialog.setVisible(true);
	}

	/**
	 * Reloads the symbol and footprint the part names from the package it was opened from.
	 */
	void sync() {
		ComponentUtils.findComponent(partSetup.packagePath, "", part);
		ComponentUtils.loadAliases(partSetup.packagePath, "", part);
		refresh();
	}

	/**
	 * Save as: saves the part into a library under a name.
	 */
	void savePartAs() {
		ArrayList list = new ArrayList();
		list.add(part);
		PartChooserDialog dialog = new PartChooserDialog(this, true, list, partSetup, PartChooserDialog.newLibMode);
		dialog.setVisible(true);
	}

	/**
	 * Name of the model of a ".model NAME TYPE(...)" line, or "" when there is none.
	 */
	String extractModelName(String line) {
		String[] words = line.trim().split("[\\s(]+");
		if (words.length < 2) {
			return "";
		}
		return words[1];
	}

	private void setupMenu(java.awt.event.ActionListener listener, String... items) {
		popupMenu.removeAll();
		for (String text : items) {
			JMenuItem item = new JMenuItem(text);
			item.addActionListener(listener);
			popupMenu.add(item);
		}
	}

	void setupNameMenu() {
		setupMenu(new PartNameListener(this), "Change");
	}

	void setupAliasMenu() {
		setupMenu(new AliasListener(this), "Change");
	}

	void setupTypeMenu() {
		setupMenu(new AttributesListener(this), "Change");
	}

	void setupManufacturerMenu() {
		setupMenu(new ChangePropertiesListener(this), "Change");
	}

	void setupSymbolMenu() {
		setupMenu(new SymbolChangeListener(this), "Change", "Set to null");
	}

	void setupFootprintMenu() {
		setupMenu(new FootprintChangeListener(this), "Change", "Set to null");
	}

	void setupSpiceMenu() {
		setupMenu(new ChangePathListener(this), "Change", "Set to null");
	}

	void setup3dMenu() {
		setupMenu(new SetNullListener(this), "Set to null");
	}

	void setupDatasheetMenu() {
		setupMenu(new PartChangeListener(this), "Change", "Set to null");
	}

	void setupDatasheetNameMenu() {
		setupMenu(new ViewListener(this), "View");
	}
}
