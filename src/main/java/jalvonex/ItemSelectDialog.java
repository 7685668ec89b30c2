/*
 * Shows a small modal dialog that lists, under one label each, the library's parts and the symbol
 * file's items, with a search field above the list. refreshList builds the labels: each part's
 * value text, then "Polygon/Line i", "Circle i", "Arc i" and "Text <text>" entries. Picking a row
 * goes to SelectionListener and pressing Enter in the field goes to SearchActionListener. Both
 * rebuild the same label strings to find the items they flag, so the formats must stay in step.
 */
package jalvonex;

import java.awt.Frame;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import common.ComponentUtils;
import common.FileUtil;
import common.SymbolFile;
import common.TextItem;
import welriren.PartContext;
import cytavel.SymbolItem;

public final class ItemSelectDialog extends JDialog {
    SymbolFile symbolFile = new SymbolFile();
    ComponentModel library = new ComponentModel();
    JList partList = new JList();

    private JScrollPane scrollPane = new JScrollPane(partList);
    private JLabel getLabel = new JLabel("Get");
    JTextField searchField = new JTextField("");

    DefaultListModel listModel = new DefaultListModel();

    public ItemSelectDialog(Frame owner, boolean modal, SymbolFile s, ComponentModel p,
                            SchematicPanel schematicPanel, ComponentUtils cu) {
        // super is passed true, so the dialog is modal whatever the modal argument says.
        super(owner, true);
        symbolFile = s;
        library = p;

        // size of the dialog
        setSize(130, 275);
        // components are placed with absolute bounds
        setLayout(null);

        add(scrollPane);
        add(getLabel);
        add(searchField);
        getLabel.setBounds(5, 5, 30, 23);
        searchField.setBounds(25, 5, 80, 20);
        scrollPane.setBounds(5, 35, 100, 200);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        partList.setModel(listModel);
        refreshList();
        // The modified flag is cleared after the list is filled, so only a later pick or search
        // sets it again.
        s.modified = false;

        partList.addListSelectionListener(new SelectionListener(this, schematicPanel, cu));
        searchField.addActionListener(new SearchActionListener(this));
    }

    private void refreshList() {
        try {
            listModel.clear();
        } catch (Exception ex) {
        }
        for (int i = 0; i < library.nodes.size(); i++) {
            PartContext item = (PartContext) library.nodes.get(i);
            SymbolItem si = item.currentSymbol;
            listModel.addElement(si.valueLabel.getText());
        }
        for (int i = 0; i < symbolFile.gateArrays.size(); i++) {
            // The index i in each label is the item's position in its own list, and the listeners
            // look items up by that same position.
            listModel.addElement("Polygon/Line " + Integer.toString(i));
        }
        for (int i = 0; i < symbolFile.circles.size(); i++) {
            listModel.addElement("Circle " + Integer.toString(i));
        }
        for (int i = 0; i < symbolFile.texts.size(); i++) {
            // Entries of the texts list are labelled "Arc i", and the listeners cast them to
            // ArcShape.
            listModel.addElement("Arc " + Integer.toString(i));
        }
        for (int i = 0; i < symbolFile.pins.size(); i++) {
            TextItem t = (TextItem) symbolFile.pins.get(i);
            listModel.addElement("Text " + t.getText());
        }
        // The list is sorted after it is built, so row order does not follow the index order of
        // the items.
        FileUtil.sortModel(listModel);
    }
}
