/*
 * A panel that shows a Part's manufacturer ID, part number, description and specification in text
 * components. setPart swaps in a new Part, and refresh copies that part's four fields into the
 * components. Nothing here writes edited text back into the Part.
 */
package welriren;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class ManufacturerPanel extends JPanel {
    /**
     * Starts as an empty Part so that the refresh in the constructor has a part to read before
     * setPart is ever called.
     */
    private Part part = new Part();
    private JTextField manuIdField;
    private JTextArea manuNameField;
    private JTextField manuPnField;
    private JTextArea specArea;
    private JLabel manuIdLabel;
    private JLabel manuPnLabel;
    private JLabel descLabel;
    private JLabel specLabel;
    private JScrollPane descScroll;
    private JScrollPane specScroll;

    public ManufacturerPanel() {
        this.manuIdField = new JTextField("");
        this.manuNameField = new JTextArea("");
        this.manuPnField = new JTextField("");
        this.specArea = new JTextArea("");
        this.manuIdLabel = new JLabel("ManuID");
        this.manuPnLabel = new JLabel("Manu P/N");
        this.descLabel = new JLabel("Desc");
        this.specLabel = new JLabel("Spec");
        new JButton("Select");
        // The text area named manuNameField sits inside descScroll, next to the Desc label, and
        // refresh fills it with part.description.
        this.descScroll = new JScrollPane(this.manuNameField);
        this.specScroll = new JScrollPane(this.specArea);
        ManufacturerPanel form = this;
        form.setName("Form");
        GroupLayout groupLayout = new GroupLayout(form);
        form.setLayout(groupLayout);
        // The null layout set below replaces this GroupLayout, so only the setBounds calls
        // position the components.
        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 342, 32767));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 240, 32767));
        form.setLayout(null);
        form.add(this.descLabel);
        form.add(this.manuIdLabel);
        form.add(this.manuPnLabel);
        form.add(this.specLabel);
        form.add(this.descScroll);
        form.add(this.specScroll);
        form.add(this.manuIdField);
        form.add(this.manuPnField);
        this.manuIdLabel.setBounds(10, 20, 80, 23);
        form.manuPnLabel.setBounds(10, 45, 80, 23);
        form.descLabel.setBounds(10, 73, 80, 23);
        form.specLabel.setBounds(10, 130, 80, 23);
        form.manuIdField.setBounds(70, 20, 170, 20);
        form.manuPnField.setBounds(70, 45, 170, 20);
        form.descScroll.setBounds(70, 73, 170, 50);
        form.specScroll.setBounds(70, 130, 170, 50);
        refresh();
    }

    /**
     * The Part is kept by reference. Later changes to it show up only when setPart is called
     * again, because refresh runs only here and in the constructor.
     */
    public final void setPart(Part partIn) {
        this.part = partIn;
        refresh();
    }

    private void refresh() {
        this.manuNameField.setText(this.part.description);
        this.specArea.setText(this.part.specification);
        this.manuIdField.setText(this.part.manufacturer);
        this.manuPnField.setText(this.part.manuPn);
    }
}
