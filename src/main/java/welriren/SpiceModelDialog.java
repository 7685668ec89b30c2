/*
 * A modal dialog for picking a SPICE model. A package combo lists library packages, a tree shows
 * the paths built from the selected package, a list shows the models under the chosen tree node,
 * and a text area previews the selected model. Separate listener classes share state through
 * package-visible fields: settings holds the package path, entry path and model name, and
 * currentPart collects the choice. The constructor wires the listeners and ends with loadSetup,
 * which restores the last choices from a setup file and tries to reselect the saved entry in the
 * tree.
 */
package welriren;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public final class SpiceModelDialog extends JDialog {
    private JScrollPane treeScroll;
    DefaultListModel entryModel = new DefaultListModel();
    /**
     * SpicePackageSelectListener replaces this field with a new model. Code must read the field
     * each time rather than keep an old reference.
     */
    DefaultTreeModel treeModel = new DefaultTreeModel(null);
    private JLabel modelLabel;
    private JScrollPane previewScroll;
    public JTree libraryTree = new JTree();
    /**
     * The caller's own list. ConfirmSelectionListener appends the chosen Part to it, which is how
     * the result reaches the caller.
     */
    ArrayList libraries = new ArrayList();
    /**
     * loadNode replaces this with a fresh Part for each tree node it loads. A pick therefore
     * carries only that node's family name and the model name chosen after it.
     */
    public Part currentPart = new Part();
    cytavel.SymbolLibrary settings = new cytavel.SymbolLibrary();
    private JButton addButton;
    private JButton removeButton;
    JList entryList;
    private JLabel libraryLabel;
    private JButton getButton;
    JComboBox packageCombo;
    JTextArea previewArea;

    JPopupMenu popupMenu = new JPopupMenu();
    private JScrollPane entryScroll;

    /**
     * The passed list and settings are stored before loadSetup runs, because loadSetup writes into
     * settings. Components are placed by absolute bounds: package controls at the top left, then
     * the tree, the model list and the preview side by side.
     */
    public SpiceModelDialog(Frame parentIn, boolean modalIn, ArrayList librariesIn, cytavel.SymbolLibrary librarySettings, int dialogMode) {

        super(parentIn, true);

        new DefaultListModel();
        this.modelLabel = new JLabel("Model");
        this.entryList = new JList();
        this.packageCombo = new JComboBox();
        this.previewArea = new JTextArea("");
        this.previewScroll = new JScrollPane(this.previewArea);
        new JPanel();
        this.addButton = new JButton("Add");
        this.removeButton = new JButton("Remove");
        this.getButton = new JButton("GET");
        JLabel packageLabel = new JLabel("Library package");
        this.libraryLabel = new JLabel("Library :");
        setDefaultCloseOperation(2);
        this.libraries = librariesIn;
        this.settings = librarySettings;
        setLayout(null);
        this.treeModel.setRoot(null);
        this.libraryTree.setModel(this.treeModel);
        this.setLayout(null);
        this.setSize(920, 650);
        this.add(this.previewScroll);
        this.previewScroll.setBounds(470, 85, 300, 470);
        this.add(packageLabel);
        this.add(this.removeButton);
        this.add(this.addButton);
        packageLabel.setBounds(10, 10, 82, 23);
        this.addButton.setBounds(185, 10, 52, 23);
        this.removeButton.setBounds(110, 10, 72, 23);
        this.add(this.packageCombo);
        this.packageCombo.setBounds(20, 35, 220, 20);
        this.add(this.libraryLabel);
        this.libraryLabel.setBounds(10, 65, 100, 20);
        this.treeScroll = new JScrollPane(this.libraryTree);
        this.add(this.treeScroll);
        this.treeScroll.setBounds(20, 85, 200, 470);
        this.add(this.modelLabel);
        this.modelLabel.setBounds(250, 65, 100, 20);
        this.entryScroll = new JScrollPane(this.entryList);
        this.add(this.entryScroll);
        this.entryScroll.setBounds(250, 85, 200, 470);
        this.add(this.getButton);
        this.getButton.setBounds(350, 55, 60, 26);
        this.addButton.addActionListener(new SpiceBrowseZipListener(this));
        this.removeButton.addActionListener(new SpiceRemovePackageListener(this));
        this.getButton.addActionListener(new ConfirmSelectionListener(this));
        this.packageCombo.addActionListener(new SpicePackageSelectListener(this));
        this.packageCombo.addMouseListener(new PackageComboMouseListener(this));
        this.entryList.addListSelectionListener(new EntrySelectionListener(this));
        // Mode 1 is SINGLE_TREE_SELECTION, so only one library path can be selected at a time.
        this.libraryTree.getSelectionModel().setSelectionMode(1);
        this.libraryTree.addMouseListener(new LibraryTreeMouseListener(this));
        loadSetup();
    }

    /**
     * Reads Spicesetup.dat from the home directory line by line. Each known prefix sets one value,
     * and any other line is skipped.
     */
    final void loadSetup() {
        String[] lines = common.FileUtil
                .readText(common.FileUtil.getHomeDir() + "\\Spicesetup.dat").split("\n");
        for (int i = 0; i < lines.length; i++) {
            String lineVal;
            if ((lineVal = lines[i]).startsWith("packageList:")) {
                // 12 is the length of "packageList:", so "packageList:a.zip,b.zip" gives the items
                // a.zip and b.zip.
                String[] itemList = lineVal.substring(12).split(",");
                common.FileUtil.fillCombo(itemList, this.packageCombo);
            } else if (lineVal.startsWith("package:")) {
                // 8 skips "package:". The entryName and name branches skip 10 and 5 characters in
                // the same way.
                this.settings.packagePath = lineVal.substring(8);
                int slashPos;
                // Only the file name after the last separator is selected, so "C:\lib\spice.zip"
                // selects "spice.zip".
                if ((slashPos = this.settings.packagePath.lastIndexOf(java.io.File.separator)) >= 0) {
                    try {
                        this.packageCombo
                                .setSelectedItem(this.settings.packagePath.substring(slashPos + 1));
                    } catch (Exception e) {
                    }
                }
            } else if (lineVal.startsWith("entryName:")) {
                this.settings.entryName = lineVal.substring(10);
            } else if (lineVal.startsWith("name:")) {
                this.settings.name = lineVal.substring(5);
            }
        }

        // When the tree has no root, the lookup throws, the exception is ignored, and nothing is
        // selected.
        try {
            selectPath(this.settings.entryName);
        } catch (Exception e2) {
        }
    }

    /**
     * Walks the tree in preorder. The first node whose slash-joined path equals pathIn, ignoring
     * case, is selected, scrolled into view and loaded.
     */
    private void selectPath(String pathIn) {
        String substring;
        TreePath treePath;
        for (Enumeration preorderEnumeration = ((DefaultMutableTreeNode) this.treeModel.getRoot())
                .preorderEnumeration(); preorderEnumeration.hasMoreElements(); ) {
            DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) preorderEnumeration
                    .nextElement();
            treePath = new TreePath(((DefaultTreeModel) this.libraryTree.getModel())
                    .getPathToRoot(defaultMutableTreeNode));
            // TreePath.toString gives "[A, B, C]". Dropping the brackets, splitting on ", " and
            // joining with "/" gives "A/B/C".
            substring = (substring = treePath.toString()).substring(1,
                    substring.length() - 1);
            String str = "";
            String[] split = substring.split(", ");
            for (int i2 = 0; i2 < split.length; i2++) {
                str = str + split[i2] + "/";
            }
            if (str.endsWith("/")) {
                str = str.substring(0, str.length() - 1);
            }
            if (str.equalsIgnoreCase(pathIn)) {
                this.libraryTree.setSelectionPath(treePath);
                this.libraryTree.scrollPathToVisible(treePath);
                loadNode(defaultMutableTreeNode);
                return;
            }
        }
    }

    /**
     * Makes the node the current entry. A new Part takes the node path as its family name, and
     * settings takes that path and the package selected in the combo. The model list is then
     * refilled from that package and path, sorted, and the saved model name is reselected.
     */
    private void loadNode(DefaultMutableTreeNode defaultMutableTreeNode) {
        this.currentPart = new Part();
        String paramNodeName = common.FileUtil.nodePath(defaultMutableTreeNode);
        this.settings.entryName = paramNodeName;
        this.currentPart.familyName = paramNodeName;
        try {
            this.entryModel.clear();
        } catch (Exception e) {
        }
        this.settings.packagePath = common.FileUtil.selectedPackage(this.packageCombo);
        ArrayList listEntries = common.FileUtil.listEntries(this.settings.packagePath, paramNodeName);
        for (int i2 = 0; i2 < listEntries.size(); i2++) {
            this.entryModel.addElement(listEntries.get(i2));
        }
        common.FileUtil.sortModel(this.entryModel);
        this.entryList.setModel(this.entryModel);
        try {
            // If settings.name is listed, selecting it fires the entry list's selection listener,
            // which loads that model into currentPart and the preview. If the name is not listed,
            // the selection is cleared.
            this.entryList.setSelectedValue(this.settings.name, true);
        } catch (Exception e2) {
        }
    }

    // Shows the selected package name in a popup at the mouse position.
    static void showPackagePopup(SpiceModelDialog dialog, MouseEvent event) {
        // The popup is emptied first, so it holds a single item. Nothing is shown when no package
        // is selected.
        dialog.popupMenu.removeAll();
        int selectedIndex = dialog.packageCombo.getSelectedIndex();
        if (selectedIndex >= 0) {
            JLabel component = (JLabel) dialog.packageCombo.getComponent(selectedIndex);
            JMenuItem item = new JMenuItem(component.getText());
            dialog.popupMenu.add(item);
            dialog.popupMenu.show(dialog.packageCombo, event.getX(), event.getY());
        }
    }

    /**
     * Lets other classes in this package reach the private loadNode.
     */
    static void selectNode(SpiceModelDialog dialog, DefaultMutableTreeNode node) {
        dialog.loadNode(node);
    }
}
