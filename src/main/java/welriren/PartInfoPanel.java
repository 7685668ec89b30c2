/*
 * A panel that shows a Part's component name, value text (in the Alias field), main type and sub
 * type. setPart replaces the displayed Part, and refresh copies its four fields into the text
 * fields. Edits made in the fields are never written back to the Part.
 */
package welriren;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PartInfoPanel extends JPanel {
    /**
     * An empty Part lets the refresh in the constructor run before any setPart call.
     */
    private Part part = new Part();
    private JLabel partNameLabel;
    private JLabel aliasLabel;
    private JLabel mainTypeLabel;
    private JLabel subTypeLabel;
    private JTextField partNameField;
    private JTextField aliasField;
    private JTextField mainTypeField;
    private JTextField subTypeField;

    public PartInfoPanel() {
        this.partNameLabel = new JLabel("PartName");
        this.aliasLabel = new JLabel("Alias");
        this.mainTypeLabel = new JLabel("Main-Type");
        this.subTypeLabel = new JLabel("Sub-type");
        this.partNameField = new JTextField("");
        this.aliasField = new JTextField("");
        this.mainTypeField = new JTextField("");
        this.subTypeField = new JTextField("");
        PartInfoPanel form = this;
        form.setName("Form");
        GroupLayout groupLayout = new GroupLayout(form);
        form.setLayout(groupLayout);
        // The null layout that follows replaces this GroupLayout. Only the setBounds calls
        // position the components: labels at x=10 and fields at x=80, in rows 25 pixels apart.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, 32767));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, 32767));
        form.setLayout(null);
        form.add(this.partNameLabel);
        form.add(this.aliasLabel);
        form.add(this.mainTypeLabel);
        form.add(this.subTypeLabel);
        form.add(this.partNameField);
        form.add(this.aliasField);
        form.add(this.mainTypeField);
        form.add(this.subTypeField);
        this.partNameLabel.setBounds(10, 20, 80, 20);
        this.aliasLabel.setBounds(10, 45, 80, 20);
        this.mainTypeLabel.setBounds(10, 70, 80, 20);
        this.subTypeLabel.setBounds(10, 95, 80, 20);
        this.partNameField.setBounds(80, 20, 160, 20);
        this.aliasField.setBounds(80, 45, 160, 20);
        this.mainTypeField.setBounds(80, 70, 160, 20);
        this.subTypeField.setBounds(80, 95, 160, 20);
        refresh();
    }

    /**
     * Keeps the Part by reference. The fields show its values as they were at this call.
     */
    public final void setPart(Part partIn) {
        this.part = partIn;
        refresh();
    }

    private void refresh() {
        this.partNameField.setText(this.part.componentName);
        this.aliasField.setText(this.part.valueText);
        this.mainTypeField.setText(this.part.mainType);
        this.subTypeField.setText(this.part.subType);
    }
}
