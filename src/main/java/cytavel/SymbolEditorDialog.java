/*
 * Modal dialog for browsing and editing symbol libraries kept in package zip files. It holds a
 * package combo, a library tree built from the selected package, a list of the symbol names in the
 * chosen .sym library, and a preview panel. Listener classes in this package receive the dialog
 * and read and write its package-private fields directly. The state field holds the current
 * package, library, symbol and new names shared with the caller. loadSetup restores the last
 * choices from Partsetup.dat in the home directory, and the mode decides which buttons appear.
 */
package cytavel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import common.FileUtil;
import common.SymbolFile;

public final class SymbolEditorDialog extends JDialog {

    /**
     * Symbol names of the loaded library, sorted; cleared whenever the package or library changes.
     */
    DefaultListModel symbolModel = new DefaultListModel();
    /**
     * Symbol last loaded from the list or taken from libraries by Save; null means nothing is
     * previewed.
     */
    ComponentSymbol library = null;

    private JTextField gateNameField = new JTextField();
    private JTextField valueField = new JTextField();
    /**
     * Preview panel; it ends up inside the bordered panel set up below.
     */
    SchematicPanel symbolPanel = new SchematicPanel(gateNameField, valueField);
    SymbolLibrary state = new SymbolLibrary();

    /**
     * Replaced by the caller's list in the constructor. GET appends to it and Save reads index 0.
     */
    ArrayList libraries = new ArrayList();
    private int mode;
    JPopupMenu popupMenu = new JPopupMenu();
    private JScrollPane treeScroll;
    private JScrollPane listScroll;
    /**
     * Null until a package is selected; PackageSelectAction then replaces it with a model for that
     * package.
     */
    DefaultTreeModel treeModel = null;

    private JPanel panel = new JPanel();
    private JButton addButton = new JButton("Add");
    private JButton removeButton = new JButton("Remove");
    private JButton getButton = new JButton("GET");
    private JButton saveButton = new JButton("Save");
    private JButton newButton = new JButton("New");
    private JButton deleteButton = new JButton("Delete");
    private JButton deleteLibButton = new JButton("Delete Lib.");
    private JLabel libPackageLabel = new JLabel("Library package");
    private JLabel libLabel = new JLabel("Library :");
    private JLabel nameLabel = new JLabel("Name:");
    private JLabel newNameLabel = new JLabel("New Name:");
    private JLabel gateNameLabel = new JLabel("Gate Name");

    /**
     * One entry per gate item across all groups, written as "index : designator" and numbered the
     * way SymbolSelectAction counts them.
     */
    JComboBox symbolIndexCombo = new JComboBox();
    JTree libraryTree = new JTree();
    JList symbolList = new JList();
    JComboBox packageCombo = new JComboBox();
    JTextField newNameField = new JTextField();

    /**
     * Creates the symbol library dialog.
     * @param parent owner frame
     * @param aModal not used, the dialog is always modal
     * @param state selected package, library and symbol names
     * @param libraries symbols exchanged with the caller
     * @param mode which buttons are shown
     */
    public SymbolEditorDialog(Frame parent, boolean aModal, SymbolLibrary state, ArrayList libraries, int mode) {
        super(parent, true);

        // A null layout makes the setBounds calls below the only placement, so no layout manager
        // moves anything.
        this.setLayout(null);
        this.setVisible(false);
        this.mode = mode;
        this.libraries = libraries;
        this.state = state;
        // The tree shows nothing until a package selection builds a model.
        libraryTree.setModel(null);
        symbolList.setModel(symbolModel);

        setSize(520, 650);
        this.add(libLabel);
        this.add(libPackageLabel);
        this.add(nameLabel);
        this.add(newNameLabel);
        this.add(gateNameLabel);
        this.add(getButton);
        this.add(removeButton);
        this.add(saveButton);
        this.add(deleteButton);
        this.add(deleteLibButton);
        this.add(newButton);
        this.add(packageCombo);
        this.add(newNameField);
        this.add(symbolPanel);
        this.add(symbolList);
        this.add(symbolIndexCombo);
        this.add(panel);
        // A component has only one parent, so wrapping the tree and list moves the list out of the
        // dialog into its scroll pane. The same happens to symbolPanel when it is added to panel
        // below.
        treeScroll = new JScrollPane(libraryTree);
        listScroll = new JScrollPane(symbolList);
        this.add(treeScroll);
        this.add(listScroll);

        this.add(addButton);

        libPackageLabel.setBounds(20, 15, 100, 20);
        libLabel.setBounds(20, 60, 100, 20);
        nameLabel.setBounds(20, 255, 100, 20);
        gateNameLabel.setBounds(280, 300, 100, 20);

        deleteButton.setBounds(150, 610, 70, 23);
        deleteLibButton.setBounds(130, 60, 90, 23);
        newButton.setBounds(150, 58, 70, 23);
        packageCombo.setBounds(20, 35, 200, 20);
        addButton.setBounds(185, 10, 52, 23);
        removeButton.setBounds(110, 10, 72, 23);
        getButton.setBounds(250, 350, 60, 23);
        newNameLabel.setBounds(20, 582, 150, 20);
        newNameField.setBounds(20, 600, 200, 20);
        saveButton.setBounds(160, 622, 60, 23);
        treeScroll.setBounds(20, 85, 200, 160);
        symbolIndexCombo.setBounds(350, 300, 100, 20);
        listScroll.setBounds(20, 275, 200, 300);

        panel.setLayout(new BorderLayout());
        panel.setBounds(240, 40, 250, 250);
        Border border = BorderFactory.createLineBorder(Color.BLUE, 4);
        panel.setBorder(border);
        panel.add(symbolPanel);

        symbolPanel.setVisible(true);
        symbolPanel.setBackground(Color.white);
        symbolPanel.setGridSpacing(4);
        // Gives the preview a 1000 by 1000 page.
        symbolPanel.state.pageWidth = 1000.0;
        symbolPanel.state.pageHeight = 1000.0;
        symbolPanel.state.tolerance = 0.2;

        applyMode(this.mode);
        symbolPanel.sheetSetup = FileUtil.readSheetSetup();

        newNameField.addFocusListener(new NameFocusListener(this));

        symbolList.addListSelectionListener(new SymbolListSelectionListener(this));

        addButton.addActionListener(new ChooseZipAction(this));
        removeButton.addActionListener(new RemovePackageAction(this));
        getButton.addActionListener(new ConfirmSymbolAction(this));
        newButton.addActionListener(new NewLibraryAction(this));
        deleteButton.addActionListener(new DeleteSymbolAction(this));
        deleteLibButton.addActionListener(new DeleteLibraryAction(this));
        saveButton.addActionListener(new SaveSymbolAction(this));
        // Registered before loadSetup, so the combo selections loadSetup makes rebuild the tree,
        // and its list selection loads the preview.
        packageCombo.addActionListener(new PackageSelectAction(this));
        packageCombo.addMouseListener(new PopupMouseAdapter(this));
        libraryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        libraryTree.addMouseListener(new LibraryTreeMouseAdapter(this));
        loadSetup();
        // Added only after loadSetup, so filling the gate combo during setup does not fire it;
        // SymbolListSelectionListener shows the first gate itself.
        symbolIndexCombo.addActionListener(new SymbolSelectAction(this));
        applyMode(mode);
    }

    // 0: pick a symbol, 2: save a new symbol, 3: edit symbols and libraries
    private void applyMode(int mode) {
        // Add, Remove and the package combo are never hidden. A mode other than 0, 2 or 3 leaves
        // every component visible.
        if (mode == 0) {
            deleteButton.setVisible(false);
            saveButton.setVisible(false);
            getButton.setVisible(true);
            newButton.setVisible(false);
            newNameLabel.setVisible(false);
            newNameField.setVisible(false);
            deleteLibButton.setVisible(false);
            panel.setVisible(true);
        } else if (mode == 2) {

            deleteButton.setVisible(false);
            saveButton.setVisible(true);
            getButton.setVisible(false);
            newButton.setVisible(true);
            newNameLabel.setVisible(true);
            newNameField.setVisible(true);
            deleteLibButton.setVisible(false);
            // Save mode shows no preview.
            panel.setVisible(false);

        } else if (mode == 3) {

            deleteButton.setVisible(true);
            deleteLibButton.setVisible(true);
            saveButton.setVisible(false);
            getButton.setVisible(false);
            newButton.setVisible(false);
            newNameLabel.setVisible(false);
            newNameField.setVisible(false);
            panel.setVisible(true);
        }
    }

    /**
     * Walks the tree in preorder and finds the first node whose slash-joined path equals
     * libraryPath, ignoring case. It selects that node, scrolls to it and loads its library. No
     * match changes nothing, and a null treeModel throws, which loadSetup catches.
     */
    void selectTreePath(String libraryPath) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            TreePath tp = new TreePath(((DefaultTreeModel) libraryTree.getModel()).getPathToRoot(node));
            String pathStr = tp.toString();
            // TreePath.toString gives "[root, logic, gates.sym]". Dropping the brackets, splitting
            // on ", " and joining with "/" gives "root/logic/gates.sym", with the root name
            // included.
            pathStr = pathStr.substring(1, pathStr.length() - 1);
            String split[] = pathStr.split(", ");
            String path = "";
            for (int i = 0; i < split.length; i++) {
                path += split[i] + "/";
            }
            // The join always leaves one trailing slash to remove.
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (path.equalsIgnoreCase(libraryPath)) {
                libraryTree.setSelectionPath(tp);
                libraryTree.scrollPathToVisible(tp);
                loadLibrary(node);
                break;
            }

        }
    }

    /**
     * Loads the symbol names of a .sym node; any other node returns before state or the list
     * change, leaving the old list. On a .sym node it sets state.libraryName and the current
     * package and sorts the names. It then selects the stored symbol name, which fires
     * SymbolListSelectionListener if the selection changes.
     */
    void loadLibrary(DefaultMutableTreeNode node) {
        // fails for the root node, which has no parent
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
        parentNode.getUserObject();
        String libName = FileUtil.nodePath(node);
        if (!libName.toUpperCase().endsWith(".SYM")) {
            return;
        }
        state.libraryName = libName;
        try {
            symbolModel.clear();
        } catch (Exception ex) {
        }

        // The package is re-read from the combo, not taken from state.
        state.packageName = FileUtil.selectedPackage(packageCombo);
        ArrayList symbols = SymbolFile.listSymbolNames(state.packageName, libName);
        for (int i = 0; i < symbols.size(); i++) {
            symbolModel.addElement(symbols.get(i));
        }
        FileUtil.sortModel(symbolModel);
        symbolList.setModel(symbolModel);
        symbolList.setSelectedValue(state.symbolName, true);

        // In save mode the name field starts with the selected name.
        if (mode == 2) {
            newNameField.setText((String) symbolList.getSelectedValue());
        }

    }

    /**
     * Restores the last package, library and symbol from Partsetup.dat in the home directory, one
     * key per line, applied in file order. Combo selections made here also fire
     * PackageSelectAction, which sets state.packageName, so a later line can override an earlier
     * one.
     */
    final void loadSetup() {
        String text = FileUtil.readText(FileUtil.getHomeDir() + java.io.File.separator + "Partsetup.dat");
        String[] tokens = text.split("\n");
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token.startsWith("PackageList:")) {
                // "PackageList:" is 12 characters, so the rest is the comma list, and
                // "a.zip,b.zip" gives two entries. The other keys cut 11, 7 and 8 characters the
                // same way.
                String lines = token.substring(12);
                String[] zipList = lines.split(",");
                FileUtil.fillCombo(zipList, packageCombo);
                if (packageCombo.getItemCount() > 0) {
                    packageCombo.setSelectedIndex(0);
                }
            } else if (token.startsWith("SYMPackage:")) {
                // A stored package is a full path, but the combo shows only the text after the
                // last separator. Without a separator the first package is used instead.
                state.packageName = token.substring(11);
                int index = state.packageName.lastIndexOf(java.io.File.separator);
                if (index >= 0) {
                    try {
                        packageCombo.setSelectedItem(state.packageName.substring(index + 1));
                    } catch (Exception ex) {
                    }
                } else {
                    if (packageCombo.getItemCount() > 0) {
                        packageCombo.setSelectedIndex(0);
                        JLabel lab = (JLabel) packageCombo.getComponent(0);
                        state.packageName = lab.getText();
                    }
                }
            } else if (token.startsWith("SYMLib:")) {
                state.libraryName = token.substring(7);
            } else if (token.startsWith("SYMName:")) {
                state.symbolName = token.substring(8);
            }
        }

        // The library is selected first, since that fills the symbol list the symbol selection
        // then searches. Failures such as a missing tree model are ignored.
        try {
            selectTreePath(state.libraryName);
        } catch (Exception e) {
        }

        try {
            symbolList.setSelectedValue(state.symbolName, true);
        } catch (Exception e) {
        }

    }
}
