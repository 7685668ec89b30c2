/*
 * Side panel for editing one ComponentSymbol, with a grid of text fields, checkboxes and a
 * gate-type combo above a JTree of the symbol's units. rebuildTree fills the tree from
 * symbol.units in three levels: the symbol at the root, its SymbolGroups below, and their
 * SymbolItems as leaves. TreeMouseListener and the popup listeners depend on those levels. Field
 * and checkbox edits are written into the symbol through common.FileUtil helpers, and many
 * handlers also call toggleStatus to flip the shared status field. loadSymbol swaps in another
 * symbol and refills the tree and controls.
 */
package cytavel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Symbol editor panel - core class.
 */
public final class SymbolEditorPanel extends JPanel {
    /**
     * Shared popup menu; TreeMouseListener clears and refills it on every right press in the tree.
     */
    JPopupMenu popupMenu = new JPopupMenu();
    /**
     * The symbol being edited; replaced by the constructor and by loadSymbol, and read directly by
     * the listener classes.
     */
    public ComponentSymbol symbol = new ComponentSymbol();
    private JTextField editField = new JTextField();
    private JTextField inputField = new JTextField();
    /**
     * Status field whose text toggleStatus alternates; the constructor replaces this default with
     * the caller's field.
     */
    private JTextField statusField = new JTextField();
    /**
     * This default canvas is replaced by the constructor argument before any use.
     */
    SchematicPanel canvas = new SchematicPanel(editField, inputField);

    /** The label that is displayed as root. */
    private String rootLabel = "PartName ?";

    private DefaultTreeModel treeModel = null;
    /**
     * Tree root; rebuildTree sets its user object to the symbol before the model is created.
     */
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootLabel);
    /**
     * Last node pressed in the tree, set by TreeMouseListener.
     */
    DefaultMutableTreeNode selectedNode = new DefaultMutableTreeNode();
    public JTree tree = new JTree();
    JScrollPane treeScroll = new JScrollPane();
    JSplitPane splitPane = new JSplitPane();

    private JPanel fieldPanel = new JPanel();
    JCheckBox nameVisibleBox = new JCheckBox("Visible");
    JCheckBox pinVisibleBox = new JCheckBox("Visible");
    JCheckBox typeVisibleBox = new JCheckBox("Visible");
    JCheckBox refVisibleBox = new JCheckBox("Visible");
    JCheckBox attribVisibleBox = new JCheckBox("Visible");
    /**
     * Gate type chooser; its selected index is stored as symbol.kind.
     */
    JComboBox gateCombo = new JComboBox();
    JTextField attributeField = new JTextField();
    JTextField nameField = new JTextField();
    JTextField refField = new JTextField();
    private JLabel attributeLabel = new JLabel("Attribut");
    private JLabel pinNoLabel = new JLabel("PinNo");
    private JLabel refLabel = new JLabel("Ref");
    private JLabel typeLabel = new JLabel("Type");
    private JLabel nameLabel = new JLabel("Name");
    private JLabel pinNameLabel = new JLabel("Pin Name");

    /**
     * Builds and places the controls, attaches listeners, fills the tree from the given symbol and
     * selects its first gate.
     */
    public SymbolEditorPanel(final SchematicPanel canvas,
            final ComponentSymbol symbol, final JTextField title,
            final JTextField status) {
        super();
        this.canvas = canvas;
        this.symbol = symbol;
        this.statusField = status;

        setLayout(new BorderLayout());

        final SymbolEditorPanel thisPanel = this;
        // With a null layout, every control is positioned by the setBounds calls below.
        thisPanel.fieldPanel.setLayout(null);
        thisPanel.fieldPanel.add(thisPanel.attributeLabel);
        thisPanel.fieldPanel.add(thisPanel.pinNoLabel);
        thisPanel.fieldPanel.add(thisPanel.refLabel);
        thisPanel.fieldPanel.add(thisPanel.typeLabel);
        thisPanel.fieldPanel.add(thisPanel.nameLabel);
        thisPanel.fieldPanel.add(thisPanel.pinNameLabel);
        thisPanel.fieldPanel.add(thisPanel.attributeField);
        thisPanel.fieldPanel.add(thisPanel.nameField);
        thisPanel.fieldPanel.add(thisPanel.refField);
        thisPanel.fieldPanel.add(thisPanel.gateCombo);
        thisPanel.fieldPanel.add(thisPanel.nameVisibleBox);
        thisPanel.fieldPanel.add(thisPanel.pinVisibleBox);
        thisPanel.fieldPanel.add(thisPanel.typeVisibleBox);
        thisPanel.fieldPanel.add(thisPanel.refVisibleBox);
        thisPanel.fieldPanel.add(thisPanel.attribVisibleBox);

        // Bounds
        final int leftEdge = 10;
        final int lineHeight = 30;
        final int leftLine = 60;
        final int topLine = leftEdge;

        // Rows are lineHeight apart starting at topLine, so row i sits at y = 10 + 30 * i: type at
        // 10, name 40, attribute 70, ref 100, pin name 130 and pin number 160.
        int ii = 0;
        thisPanel.typeLabel.setBounds(leftEdge, topLine + (ii++) * lineHeight,
                60, 25);
        thisPanel.nameLabel.setBounds(leftEdge, topLine + (ii++) * lineHeight,
                60, 25);
        thisPanel.attributeLabel.setBounds(leftEdge, topLine + (ii++) * lineHeight,
                60, 25);
        thisPanel.refLabel.setBounds(leftEdge, topLine + (ii++) * lineHeight, 60,
                25);
        thisPanel.pinNameLabel.setBounds(leftEdge, topLine + (ii++) * lineHeight,
                60, 25);
        thisPanel.pinNoLabel.setBounds(leftEdge, topLine + (ii++) * lineHeight,
                60, 25);

        // Edit controls restart at row 0 in the column at x = 60, beside their labels.
        ii = 0;
        thisPanel.gateCombo.setBounds(leftLine, topLine + (ii++) * lineHeight,
                150, 23);
        thisPanel.nameField.setBounds(leftLine, topLine + (ii++) * lineHeight,
                100, 23);
        thisPanel.attributeField.setBounds(leftLine, topLine + (ii++) * lineHeight,
                100, 23);
        thisPanel.refField.setBounds(leftLine, topLine + (ii++) * lineHeight,
                100, 23);

        // visible fields
        final int leftVis = 170;
        // Starting at row 1 places these boxes at x = 170: pinVisibleBox at y 40 beside the name
        // field, nameVisibleBox at 70 beside the attribute field, and attribVisibleBox at 100
        // beside the ref field.
        ii = 1;
        thisPanel.pinVisibleBox.setBounds(leftVis, topLine + (ii++) * lineHeight,
                100, 23);
        thisPanel.nameVisibleBox.setBounds(leftVis, topLine + (ii++) * lineHeight,
                100, 23);
        thisPanel.attribVisibleBox.setBounds(leftVis, topLine + (ii++) * lineHeight,
                100, 23);

        // Rows 4 and 5 (y 130 and 160) put these two boxes in the edit column beside the pin name
        // and pin number labels, which have no field of their own.
        ii = 4;
        thisPanel.typeVisibleBox.setBounds(leftLine, topLine + (ii++) * lineHeight,
                60, 25);
        thisPanel.refVisibleBox.setBounds(leftLine, topLine + (ii++) * lineHeight, 60,
                25);

        thisPanel.fieldPanel.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(final ComponentEvent ce) {
            }

        });

        thisPanel.nameVisibleBox.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thisPanel.nameVisibleChanged();
            }
        });
        thisPanel.attribVisibleBox.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thisPanel.attribVisibleChanged();
            }
        });
        thisPanel.typeVisibleBox.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thisPanel.typeVisibleChanged();
            }
        });
        thisPanel.refVisibleBox.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thisPanel.refVisibleChanged();
            }
        });
        thisPanel.pinVisibleBox.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thisPanel.pinVisibleChanged();
            }
        });
        thisPanel.gateCombo.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thisPanel.symbol.kind = thisPanel.gateCombo.getSelectedIndex();
            }
        });
        thisPanel.nameField.addFocusListener(new FocusListener() {

            public void focusGained(final FocusEvent arg0) {
                common.FileUtil.setNameText(thisPanel.symbol,
                        thisPanel.nameField.getText());
            }

            public void focusLost(final FocusEvent arg0) {
                common.FileUtil.setNameText(thisPanel.symbol,
                        thisPanel.nameField.getText());
            }
        });
        thisPanel.attributeField.addFocusListener(new AttributeFocusListener(thisPanel));
        thisPanel.refField.addFocusListener(new RefFocusListener(thisPanel));

        // add tree
        thisPanel.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        thisPanel.add(thisPanel.splitPane, BorderLayout.CENTER);

        // set the top of the pane
        thisPanel.splitPane.setTopComponent(thisPanel.fieldPanel);

        // put the JTree in a JScrollPane
        thisPanel.treeScroll = new JScrollPane(thisPanel.tree);
        // set the bottom of the pane
        thisPanel.splitPane.setBottomComponent(thisPanel.treeScroll);

        // rebuildTree can run before the model exists because it only fills rootNode; refreshTree
        // reloads the model, so it must wait until treeModel is set.
        thisPanel.rebuildTree();
        thisPanel.treeModel = new DefaultTreeModel(thisPanel.rootNode);
        thisPanel.tree.setModel(thisPanel.treeModel);
        // Each node is labelled from its user object: a gate by its designator, the root by the
        // symbol's name, and a group by its groupName; any other object keeps the default text.
        thisPanel.tree.setCellRenderer(new DefaultTreeCellRenderer() {

            @Override
            public Component getTreeCellRendererComponent(final JTree tree2,
                    final Object value, final boolean sel, final boolean expanded,
                    final boolean leaf, final int row, final boolean hasFocus) {
                super.getTreeCellRendererComponent(tree2, value, sel, expanded,
                        leaf, row, hasFocus);
                if (value instanceof DefaultMutableTreeNode) {
                    Object userObj =
                            ((DefaultMutableTreeNode) value).getUserObject();
                    if (userObj instanceof SymbolItem) {
                        SymbolItem item = (SymbolItem) userObj;
                        String groupName = item.designator;
                        setText(groupName);
                    } else if (userObj instanceof ComponentSymbol) {
                        ComponentSymbol symbol = (ComponentSymbol) userObj;
                        setText(symbol.name);
                    } else if (userObj instanceof SymbolGroup) {
                        SymbolGroup group = (SymbolGroup) userObj;
                        setText(group.groupName);
                    }
                }
                return this;
            }
        });

        // fill and expand the tree
        thisPanel.refreshTree();
        // select the first gate
        final DefaultMutableTreeNode rnode = thisPanel.rootNode.getNextNode();
        final DefaultMutableTreeNode cnode = rnode.getNextNode();

        final TreePath tpath = new TreePath(cnode);
        thisPanel.tree.setSelectionPath(new TreePath(cnode.getPath()));

        // set to single selection mode
        final SymbolEditorPanel thispanel = this;
        // Single selection lets TreeMouseListener treat the one selection path as the pressed
        // node.
        thispanel.tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        thispanel.tree.addMouseListener(new TreeMouseListener(this));

        // setup the checkboxes
        thispanel.pinVisibleBox.addActionListener(new ToggleListener(this));
        thispanel.nameVisibleBox.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thispanel.nameVisibleChanged();
            }
        });

        thispanel.attribVisibleBox.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thispanel.attribVisibleChanged();
            }
        });

        thispanel.typeVisibleBox.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thispanel.typeVisibleChanged();
            }
        });

        thispanel.refVisibleBox.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thispanel.refVisibleChanged();
            }
        });

        // Pressing Enter in the name field and leaving the field both store the text in the symbol
        // and flip the status.
        thispanel.nameField.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thispanel.toggleStatus();
                common.FileUtil.setNameText(thispanel.symbol,
                        thispanel.nameField.getText());
            }
        });
        thispanel.nameField.addFocusListener(new FocusListener() {

            public void focusGained(final FocusEvent arg0) {
            }

            public void focusLost(final FocusEvent arg0) {
                thispanel.toggleStatus();
                common.FileUtil.setNameText(thispanel.symbol,
                        thispanel.nameField.getText());
            }
        });
        thispanel.attributeField.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thispanel.toggleStatus();
                common.FileUtil.setAttributeText(thispanel.symbol,
                        thispanel.attributeField.getText());
            }
        });
        thispanel.attributeField.addFocusListener(new FocusListener() {

            public void focusGained(final FocusEvent arg0) {
            }

            public void focusLost(final FocusEvent arg0) {
                thispanel.toggleStatus();
                common.FileUtil.setAttributeText(thispanel.symbol,
                        thispanel.attributeField.getText());
            }
        });
        thispanel.refField.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                thispanel.toggleStatus();
                common.FileUtil.setRefText(thispanel.symbol,
                        thispanel.refField.getText());
            }
        });
        thispanel.refField.addFocusListener(new FocusListener() {

            public void focusGained(final FocusEvent arg0) {
            }

            public void focusLost(final FocusEvent arg0) {
                thispanel.toggleStatus();
                common.FileUtil.setRefText(thispanel.symbol,
                        thispanel.refField.getText());
            }
        });

        // default checkbox states
        thispanel.pinVisibleBox.setSelected(true);
        thispanel.attribVisibleBox.setSelected(true);
        thispanel.nameVisibleBox.setSelected(true);
        thispanel.typeVisibleBox.setSelected(true);

        // add units to combo
        ArrayList<String> gates = common.FileUtil.getGateNames();
        // The first addItem on the empty combo selects that item and fires the listener above,
        // which sets symbol.kind to 0, so the stored kind is selected again after filling.
        final int kind = symbol.kind;
        for (ii = 0; ii < gates.size(); ii++) {
            thispanel.gateCombo.addItem(gates.get(ii));
        }
        thispanel.gateCombo.setSelectedIndex(kind);
        // Added after the fill and reselection, so filling the combo does not pass through this
        // listener.
        thispanel.gateCombo.addActionListener(new GateComboListener(
                this));

    }

    /**
     * Replaces the edited symbol, rebuilds the tree and refills the controls: the combo from kind,
     * the three text fields from the first gate's labels, and the checkboxes from the symbol's
     * flags.
     */
    public final void loadSymbol(final ComponentSymbol s) {
        try {
            symbol = s;
            rebuildTree();
            refreshTree();
            // reselect the stored gate type
            int kk = symbol.kind;
            gateCombo.setSelectedIndex(kk);
            // rebuildTree has already added a default group and item where none existed, so both
            // get(0) calls find an element.
            SymbolGroup g = symbol.units.get(0);
            SymbolItem i = g.items.get(0);
            attributeField.setText(i.attributeLabel.getText());
            refField.setText(i.valueLabel.getText());
            nameField.setText(i.partLabel.getText());
            // Each box is paired with the flag that its own change handler writes; for example,
            // pinVisibleBox goes with visible through applyVisible.
            pinVisibleBox.setSelected(s.visible);
            nameVisibleBox.setSelected(s.showReference);
            attribVisibleBox.setSelected(s.showPins);
            typeVisibleBox.setSelected(s.showValue);
            refVisibleBox.setSelected(s.showName);
        } catch (Exception ee) {

        }
    }

    /**
     * Alternates the status text: null, empty or "1" becomes "2", and anything else becomes "1".
     * For example, "2" gives "1" and the next call gives "2" again, so every call changes the
     * field.
     */
    final void toggleStatus() {
        String status = statusField.getText();
        if (status == null || status.length() == 0 || status.equals("1")) {
            statusField.setText("2");
        } else {
            statusField.setText("1");
        }
    }

    /**
     * Each change handler reads its box, passes the state to the matching FileUtil apply method
     * and flips the status. The pairings are name to showReference, attribute to showPins, type to
     * showValue, ref to showName and pin to visible.
     */
    private void nameVisibleChanged() {
        boolean selected = nameVisibleBox.isSelected();
        common.FileUtil.applyShowReference(symbol, selected);
        toggleStatus();
    }

    private void attribVisibleChanged() {
        boolean selected = attribVisibleBox.isSelected();
        common.FileUtil.applyShowPins(symbol, selected);
        toggleStatus();
    }

    private void typeVisibleChanged() {
        boolean selected = typeVisibleBox.isSelected();
        common.FileUtil.applyShowValue(symbol, selected);
        // The type box also sets the canvas's showValue in addition to the symbol's flag.
        canvas.showValue = selected;
        toggleStatus();
    }

    private void refVisibleChanged() {
        boolean selected = refVisibleBox.isSelected();
        common.FileUtil.applyShowName(symbol, selected);
        toggleStatus();
    }

    private void pinVisibleChanged() {
        boolean selected = pinVisibleBox.isSelected();
        common.FileUtil.applyVisible(symbol, selected);
        toggleStatus();
    }

    /**
     * Recreates rootNode's children from symbol.units without touching the model, so callers must
     * reload the model before the JTree shows the result. An empty unit list or an empty group
     * gets a default SymbolItem, and group, added to the symbol itself, so afterwards every group
     * has at least one item.
     */
    private void rebuildTree() {

        // build the tree
        final ArrayList<SymbolGroup> groups = symbol.units;
        // Clearing first drops the nodes from the previous build, so repeated calls do not
        // duplicate them.
        rootNode.removeAllChildren();
        rootNode.setUserObject(symbol);
        int grpSize = groups.size();

        // if there are no groups then add a default first item
        if (grpSize <= 0) {
            SymbolGroup grp = new SymbolGroup();
            groups.add(grp);
            final SymbolItem cmpitem = new SymbolItem();
            grp.items.add(cmpitem);
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(cmpitem);
            DefaultMutableTreeNode groupnode = new DefaultMutableTreeNode(grp);
            groupnode.add(child);
            rootNode.add(groupnode);
        } else {
            // for each group, add and then enum the items
            for (int ii = 0; ii < grpSize; ii++) {
                SymbolGroup grp = groups.get(ii);
                final DefaultMutableTreeNode groupnode = new DefaultMutableTreeNode(grp);
                rootNode.add(groupnode);
                final ArrayList<SymbolItem> items = grp.items;
                int nn = items.size();
                if (nn <= 0) {
                    final SymbolItem cmpitem = new SymbolItem();
                    items.add(cmpitem);
                    DefaultMutableTreeNode child = new DefaultMutableTreeNode(cmpitem);
                    groupnode.add(child);
                } else {
                    for (int mm = 0; mm < nn; mm++) {
                        SymbolItem item = items.get(mm);
                        DefaultMutableTreeNode child = new DefaultMutableTreeNode(item);
                        groupnode.add(child);
                    }
                }

            }
        }

    }

    /**
     * Rebuilds, reloads and expands the tree.
     */
    final void refreshTree() {
        rebuildTree();
        treeModel.reload(rootNode);
        tree.repaint();

        // Expand all rows of the tree
        JTree tree2 = tree;
        // getRowCount is read on every pass because expanding a row adds its children as new rows.
        // For example, a root with two collapsed groups has 3 rows; expanding row 1 inserts its
        // items, and the loop reaches them later.
        for (int i = 0; i < tree2.getRowCount(); i++) {
            tree2.expandRow(i);
        }
    }

}
