/*
 * A modal dialog for editing a part's manufacturer name, part number, description and
 * specification. The constructor fills a name combo from the manufacturer list stored for the
 * given package path. It then copies the passed PartProperties into the fields and offers to
 * append an unknown manufacturer name to that stored list. A document listener watches the name
 * text field, and selectMatchingName moves the combo to the first name that starts with the typed
 * text. Each of the four buttons gets its own listener object, which holds this dialog and reads
 * its package-visible fields.
 */
package welriren;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class ManufacturerDialog extends JDialog {

    PartProperties properties;
    String packagePath;
    private JLabel manuNameLabel;
    private JLabel manuPnLabel;
    private JLabel descLabel;
    private JLabel specLabel;
    JTextField manuNameField;
    JTextField manuPnField;
    JTextArea specArea;
    JTextArea descArea;
    JComboBox manuNameCombo;
    private JButton addNewButton;
    private JButton deleteButton;
    private JButton okButton;
    private JButton cancelButton;
    private JScrollPane specScroll;
    private JScrollPane descScroll;

    /**
     * Both properties and packagePath are given defaults first and then set to the caller's
     * values. properties is the caller's own PartProperties object, so listeners that write to it
     * change what the caller holds.
     */
    public ManufacturerDialog(Frame frame, boolean modal, String packagePathIn, PartProperties manuInfo) {
        super(frame, true);
        new common.SymbolFile();
        this.properties = new PartProperties();
        this.packagePath = "";
        this.manuNameLabel = new JLabel("Manu. Name");
        this.manuPnLabel = new JLabel("Manu. P/N");
        this.descLabel = new JLabel("Description");
        this.specLabel = new JLabel("Specification");
        this.manuNameField = new JTextField("");
        this.manuPnField = new JTextField("");
        this.specArea = new JTextArea("");
        this.descArea = new JTextArea("");
        this.manuNameCombo = new JComboBox();
        this.addNewButton = new JButton("Add new");
        this.deleteButton = new JButton("Delete");
        this.okButton = new JButton("OK");
        this.cancelButton = new JButton("Cancel");
        this.specScroll = new JScrollPane(this.specArea);
        this.descScroll = new JScrollPane(this.descArea);
        this.packagePath = packagePathIn;
        this.properties = manuInfo;
        setSize(510, 370);
        // With a null layout, only the setBounds calls place components: labels at x=10, inputs at
        // x=90 and buttons at x=360.
        setLayout(null);
        add(this.manuNameLabel);
        add(this.manuNameCombo);
        add(this.manuPnLabel);
        this.manuNameLabel.setBounds(10, 10, 80, 20);
        this.manuPnLabel.setBounds(10, 60, 80, 20);
        this.manuNameCombo.setBounds(90, 10, 250, 20);
        add(this.manuNameField);
        this.manuNameField.setBounds(90, 35, 100, 20);
        add(this.descLabel);
        this.descLabel.setBounds(10, 85, 80, 20);
        add(this.descScroll);
        this.descScroll.setBounds(90, 85, 250, 60);
        add(this.specLabel);
        this.specLabel.setBounds(10, 160, 80, 20);
        add(this.specScroll);
        this.specScroll.setBounds(90, 160, 250, 60);
        add(this.manuPnField);
        this.manuPnField.setBounds(90, 60, 250, 20);
        add(this.addNewButton);
        add(this.deleteButton);
        add(this.cancelButton);
        add(this.okButton);
        this.addNewButton.setBounds(360, 7, 80, 26);
        this.deleteButton.setBounds(360, 42, 80, 26);
        this.cancelButton.setBounds(360, 147, 80, 26);
        this.okButton.setBounds(360, 182, 80, 26);
        // 2 is DISPOSE_ON_CLOSE, so closing the window disposes the dialog.
        setDefaultCloseOperation(2);
        // The combo must be filled before fillFields runs, because fillFields looks for the part's
        // manufacturer among the combo items.
        reloadManuNames();
        fillFields(manuInfo);
        this.manuNameField.getDocument().addDocumentListener(new DocumentUpdateListener(this));
        ManufacturerDialog dialog = this;
        this.addNewButton.addActionListener(new AddManufacturerListener(dialog));
        dialog.deleteButton.addActionListener(new RemoveManufacturerListener(dialog));
        dialog.okButton.addActionListener(new OkButtonListener(dialog));
        dialog.cancelButton.addActionListener(new CancelButtonListener(dialog));
    }

    /**
     * Rebuilds the name combo from the manufacturer list read for packagePath. Clearing first
     * keeps repeated calls from duplicating names, and a failure while clearing is ignored.
     */
    private void reloadManuNames() {
        ArrayList names = common.ComponentUtils.readManufacturers(packagePath);
        try {
            this.manuNameCombo.removeAllItems();
        } catch (Exception e2) {
        }
        for (int i2 = 0; i2 < names.size(); i2++) {
            this.manuNameCombo.addItem(names.get(i2));
        }
    }

    /**
     * Copies the part number, description and spec into their fields, then selects the first combo
     * name equal to the part's manufacturer ignoring case, so "abc" selects an item "ABC".
     */
    private void fillFields(PartProperties partProp) {
        this.manuPnField.setText(partProp.manuPn);
        this.descArea.setText(partProp.desc);
        this.specArea.setText(partProp.spec);
        boolean found = false;
        int index = 0;
        while (index < this.manuNameCombo.getItemCount()) {
            String name = (String) this.manuNameCombo.getItemAt(index);
            if (name.equalsIgnoreCase(partProp.manuName)) {
                this.manuNameCombo.setSelectedIndex(index);
                found = true;
                break;
            }
            index++;
        }
        // An unmatched name is added to the combo and selected even if the user answers No. Only a
        // Yes (result 0) also saves the name, by rereading the stored list, appending the name and
        // writing the list back. Empty names and the text "null" in any case are skipped.
        if (!found && !partProp.manuName.equalsIgnoreCase("null") && partProp.manuName.length() > 0) {
            this.manuNameCombo.addItem(partProp.manuName);
            if (JOptionPane.showConfirmDialog(null, "ManuName:" + partProp.manuName + " ---not in the database\n Append this new name to database ?") == 0) {
                ArrayList newList = common.ComponentUtils.readManufacturers(this.packagePath);
                newList.add(partProp.manuName);
                common.ComponentUtils.saveManufacturers(this.packagePath, newList);
            }
            this.manuNameCombo.setSelectedItem(partProp.manuName);
        }
    }

    // Selects the first manufacturer whose name starts with the typed text.
    static void selectMatchingName(ManufacturerDialog dialog) {
        String text = dialog.manuNameField.getText();
        // Empty text leaves the selection as it is. Matching ignores case and stops at the first
        // hit: typing "ab" selects "ABC" if no earlier item starts with "AB". With no match, the
        // selection stays.
        if (text.length() > 0) {
            String prefix = text.toUpperCase();
            for (int i = 0; i < dialog.manuNameCombo.getItemCount(); i++) {
                String itemAt = (String) dialog.manuNameCombo.getItemAt(i);
                if (itemAt.toUpperCase().startsWith(prefix)) {
                    dialog.manuNameCombo.setSelectedIndex(i);
                    return;
                }
            }
        }
    }
}
