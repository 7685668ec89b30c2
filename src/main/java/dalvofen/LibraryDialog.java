/*
 * Browses library packages and works on their footprint entries through one modal dialog, and the
 * mode decides which buttons appear. A package chosen in the combo goes to loadPackage, which
 * builds the tree. A leaf chosen in the tree goes to loadLibrary, which fills the sorted name
 * list, and a name chosen there goes to showFootprint for the preview. entryName and the shared
 * SymbolLibrary state carry the current package and entry between these steps, and the Get, Save
 * and Delete actions read both. loadSetup runs last in the constructor, once the listeners exist,
 * so the package it selects loads through this same path.
 */
package dalvofen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import common.FileUtil;
import cytavel.SymbolLibrary;

/**
 * Footprint libraries: a package (library zip), a library entry of its FOOTPRINT folder, a
 * footprint of the entry and its preview. Mode 0 picks a footprint into the list, mode 2 saves
 * the list's footprint under a name, mode 3 deletes footprints. Opening and saving remember the
 * footprint in the FOOTPRINT setup file, which the editor reopens at start.
 */
public class LibraryDialog extends JDialog {

    /**
     * Shared with the caller. It is read by loadSetup, its rootPath is set by loadPackage, and its
     * names are set by remember.
     */
    SymbolLibrary state;
    /**
     * Holds FootprintData entries: mode 0 appends the footprint it picks, and mode 2 saves and
     * renames the entry at index 0.
     */
    ArrayList list;
    int mode;
    JComboBox packageCombo = new JComboBox();
    JTree libraryTree = new JTree();
    DefaultListModel footprintModel = new DefaultListModel();
    JList footprintList = new JList(footprintModel);
    JTextField nameField = new JTextField();
    /**
     * The three text fields are never added to the dialog, so anything the canvas writes into them
     * stays out of view.
     */
    FootprintCanvas preview = new FootprintCanvas(new JTextField(), new JTextField(), new JTextField());
    // the chosen entry, e.g. "FOOTPRINT/reserve/dip.fpt"
    String entryName = "";

    private JButton addButton = new JButton("Add");
    private JButton newButton = new JButton("New");
    private JButton getButton = new JButton("GET");
    private JButton saveButton = new JButton("Save");
    private JButton deleteButton = new JButton("Delete");
    private JLabel packageLabel = new JLabel("Library package");
    private JLabel libraryLabel = new JLabel("Library :");
    private JLabel nameLabel = new JLabel("Name:");

    public LibraryDialog(Frame parent, boolean modal, SymbolLibrary state, ArrayList list, int mode) {
        // always modal
        super(parent, true);
        this.state = state;
        this.list = list;
        this.mode = mode;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // With the null layout, each setBounds call below fixes a component's position and size in
        // pixels.
        setLayout(null);
        setSize(520, 650);
        // Setting the model to null leaves the tree empty until loadPackage installs a model for a
        // package.
        libraryTree.setModel(null);
        JScrollPane treeScroll = new JScrollPane(libraryTree);
        JScrollPane listScroll = new JScrollPane(footprintList);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createLineBorder(Color.BLUE, 4));
        panel.add(preview);
        add(packageLabel);
        add(packageCombo);
        add(addButton);
        add(libraryLabel);
        add(newButton);
        add(treeScroll);
        add(listScroll);
        add(nameLabel);
        add(nameField);
        add(getButton);
        add(saveButton);
        add(deleteButton);
        add(panel);
        packageLabel.setBounds(20, 15, 100, 20);
        addButton.setBounds(160, 10, 60, 23);
        packageCombo.setBounds(20, 35, 200, 20);
        libraryLabel.setBounds(20, 60, 100, 20);
        newButton.setBounds(150, 58, 70, 23);
        treeScroll.setBounds(20, 85, 200, 160);
        listScroll.setBounds(20, 255, 200, 300);
        nameLabel.setBounds(20, 562, 100, 20);
        nameField.setBounds(20, 582, 200, 20);
        getButton.setBounds(250, 350, 60, 23);
        saveButton.setBounds(160, 610, 60, 23);
        deleteButton.setBounds(90, 610, 70, 23);
        panel.setBounds(240, 40, 250, 250);
        preview.setBackground(Color.black);
        // A 12000 by 12000 page with grid spacing 1000 gives the preview 12 grid cells on each
        // side.
        preview.state.pageWidth = 12000;
        preview.state.pageHeight = 12000;
        preview.state.tolerance = 0.01;
        preview.setGridSpacing(1000);

        // Only modes 0, 2 and 3 show an action button, and any other mode value shows none of Get,
        // Save, New or Delete.
        getButton.setVisible(mode == 0);
        saveButton.setVisible(mode == 2);
        newButton.setVisible(mode == 2);
        nameLabel.setVisible(mode == 2);
        nameField.setVisible(mode == 2);
        deleteButton.setVisible(mode == 3);
        // Mode 2 starts with the name of the footprint being saved, so an unchanged Save keeps
        // that name.
        if (mode == 2 && list.size() > 0) {
            nameField.setText(((FootprintData) list.get(0)).footprintName);
        }

        packageCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadPackage();
            }
        });
        // Selecting the chosen file's name fires the combo's action listener, and so loadPackage,
        // only when an item with that name is listed.
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String path = FileUtil.chooseFile(packageCombo);
                if (path.length() > 0) {
                    packageCombo.setSelectedItem(new File(path).getName());
                }
            }
        });
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newLibrary();
            }
        });
        libraryTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) libraryTree.getLastSelectedPathComponent();
                // Only a leaf below the root is a library entry; selecting the root or a folder
                // node loads nothing.
                if (node != null && node.isLeaf() && node.getParent() != null) {
                    loadLibrary(FileUtil.nodePath(node));
                }
            }
        });
        footprintList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The selection becomes null when the model is cleared, and showFootprint returns
                // at once on null.
                showFootprint((String) footprintList.getSelectedValue());
            }
        });
        getButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getFootprint();
            }
        });
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveFootprint();
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteFootprint();
            }
        });
        // This runs after every listener is attached, so the package it selects fires loadPackage
        // through the combo listener.
        loadSetup();
    }

    /**
     * Package combo from the "PackageList:" line of Partsetup.dat, then the last package and
     * library used, when the state names them.
     */
    final void loadSetup() {
        // Only a line starting with "PackageList:" is used; substring(12) drops that 12-character
        // prefix and the rest is split at commas.
        String text = FileUtil.readText(FileUtil.getHomeDir() + File.separator + "Partsetup.dat");
        String[] tokens = text.split("\n");
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].startsWith("PackageList:")) {
                FileUtil.fillCombo(tokens[i].substring(12).trim().split(","), packageCombo);
            }
        }
        // A root path is added to the combo when none of the combo's JLabel children shows it, and
        // the package is then selected by its file name.
        if (state.rootPath.length() > 0) {
            boolean listed = false;
            for (int i = 0; i < packageCombo.getItemCount(); i++) {
                listed |= packageCombo.getComponent(i) instanceof JLabel
                        && ((JLabel) packageCombo.getComponent(i)).getText().equals(state.rootPath);
            }
            if (!listed) {
                ArrayList paths = new ArrayList();
                for (int i = 0; i < packageCombo.getComponentCount(); i++) {
                    if (packageCombo.getComponent(i) instanceof JLabel) {
                        paths.add(((JLabel) packageCombo.getComponent(i)).getText());
                    }
                }
                paths.add(state.rootPath);
                FileUtil.fillCombo((String[]) paths.toArray(new String[0]), packageCombo);
            }
            packageCombo.setSelectedItem(new File(state.rootPath).getName());
        } else if (packageCombo.getItemCount() > 0) {
            packageCombo.setSelectedIndex(0);
        }
        // subPath + "/" + libraryName rebuilds the entryName that remember split apart. Selecting
        // the stored name then fires showFootprint and scrolls the list to that name.
        if (state.libraryName.length() > 0 && state.rootPath.length() > 0) {
            loadLibrary(state.subPath + "/" + state.libraryName);
            footprintList.setSelectedValue(state.symbolName, true);
        }
    }

    // the tree of the chosen package's FOOTPRINT folder
    final void loadPackage() {
        // While fillCombo adds an item, its path label is not there yet: nothing to load.
        String path = FileUtil.selectedPackage(packageCombo);
        // An empty path means there is no package to load, and the tree and list are left as they
        // are.
        if (path.length() == 0) {
            return;
        }
        state.rootPath = path;
        libraryTree.setModel(new DefaultTreeModel(FileUtil.buildTree(state.rootPath, "FOOTPRINT")));
        // Each expanded row adds its child rows below it, and getRowCount is read again on each
        // pass, so nodes at every depth end up expanded.
        for (int i = 0; i < libraryTree.getRowCount(); i++) {
            libraryTree.expandRow(i);
        }
        // The old name list and entry belong to the previous package, so both are reset.
        footprintModel.clear();
        entryName = "";
    }

    // the footprint names of a library entry
    final void loadLibrary(String entry) {
        // entryName is set before the list fills, because showFootprint and the later actions read
        // it.
        entryName = entry;
        footprintModel.clear();
        ArrayList names = FileUtil.listFootprintNames(state.rootPath, entry);
        for (int i = 0; i < names.size(); i++) {
            footprintModel.addElement(names.get(i));
        }
        // Names are sorted only after all of them are added.
        FileUtil.sortModel(footprintModel);
    }

    // a new library entry of the package, written by the next Save
    final void newLibrary() {
        if (state.rootPath.length() == 0) {
            JOptionPane.showMessageDialog(this, "Choose a library package first.");
            return;
        }
        // showInputDialog returns null on Cancel, and blank input is also ignored.
        String name = JOptionPane.showInputDialog(this, "New library name");
        if (name == null || name.trim().length() == 0) {
            return;
        }
        // Nothing is written here. The entry exists on disk only once saveFootprint writes it with
        // "add", because the empty list makes the name count as new.
        entryName = "FOOTPRINT/" + name.trim();
        footprintModel.clear();
        libraryLabel.setText("Library : " + name.trim());
    }

    final void showFootprint(String name) {
        if (name == null) {
            return;
        }
        // In mode 2, clicking an existing name copies it into the name field, so Save will ask
        // before replacing that footprint.
        if (mode == 2) {
            nameField.setText(name);
        }
        preview.loadFootprint(FileUtil.loadFootprint(state.rootPath, entryName, name));
    }

    // Mode 0: the chosen footprint goes into the list and is remembered.
    final void getFootprint() {
        String name = (String) footprintList.getSelectedValue();
        if (name == null) {
            return;
        }
        FootprintData data = FileUtil.loadFootprint(state.rootPath, entryName, name);
        // A footprint that fails to load leaves the dialog open and adds nothing to the list.
        if (data == null) {
            return;
        }
        // The list object passed in by the caller receives the loaded footprint.
        list.add(data);
        remember(name);
        dispose();
    }

    // Mode 2: writes the list's footprint under the typed name, asking before replacing one.
    final void saveFootprint() {
        String name = nameField.getText().trim();
        // A library, a name and a footprint to save are all required before anything is written.
        if (entryName.length() == 0 || name.length() == 0 || list.size() == 0) {
            JOptionPane.showMessageDialog(this, "Choose a library and type a name.");
            return;
        }
        // A name already in the entry needs a Yes before it is overwritten; otherwise it is
        // written with "add".
        boolean exists = FileUtil.containsItem(FileUtil.listFootprintNames(state.rootPath, entryName), name);
        if (exists && JOptionPane.showConfirmDialog(this, name + " exists. Replace it?", "Save",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        FootprintData data = (FootprintData) list.get(0);
        // The caller's FootprintData object is renamed in place before it is written.
        data.footprintName = name;
        FileUtil.writeFootprint(state.rootPath, entryName, data, exists ? "replace" : "add");
        remember(name);
        dispose();
    }

    // Mode 3: removes the chosen footprint from its library entry.
    final void deleteFootprint() {
        String name = (String) footprintList.getSelectedValue();
        if (name == null || JOptionPane.showConfirmDialog(this, "Delete " + name + "?", "Delete",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // Only the name is filled in, which is enough to say which footprint "delete" removes from
        // the entry.
        FootprintData data = new FootprintData();
        data.footprintName = name;
        FileUtil.writeFootprint(state.rootPath, entryName, data, "delete");
        // The list is reloaded from disk to show the deletion, which clears the selection, and the
        // preview is then emptied.
        loadLibrary(entryName);
        preview.loadFootprint((FootprintData) null);
    }

    /**
     * Sets the state the editor and the part editor read, and writes the FOOTPRINT setup file
     * that the editor reopens at start.
     */
    final void remember(String name) {
        // The entry is split at its last slash: "FOOTPRINT/reserve/dip.fpt" gives subPath
        // "FOOTPRINT/reserve" and libraryName "dip.fpt", which loadSetup joins back together.
        int slash = entryName.lastIndexOf('/');
        state.subPath = entryName.substring(0, slash);
        state.libraryName = entryName.substring(slash + 1);
        state.symbolName = name;
        state.footprintName = name;
        // category keeps the whole entry path, and symbolName and footprintName both receive the
        // chosen name.
        state.category = entryName;
        // The setup text has one "Key:value" line per field and ends with an "</End>" line.
        FileUtil.writeText(FileUtil.getConfigPath("FOOTPRINT"), "Root path:" + state.rootPath + "\nSub path:"
                + state.subPath + "\nLibrary name:" + state.libraryName + "\nSymbol name:" + name + "\n</End>\n");
    }
}
