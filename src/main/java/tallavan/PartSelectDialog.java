/*
 * Lets the user pick a netlist entry in a project archive or type a new name. The list holds the
 * archive's entries whose text starts with the netlist header prefix. Selecting one copies it into
 * the name field, and OK appends the archive path and the trimmed name to the caller's list.
 * Cancel, closing the window or a blank name leave that list unchanged.
 */
package tallavan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Chooses a netlist entry of a project archive, an existing one or a new name. OK puts the
 * archive path at result[0] and the entry name at result[1].
 */
public class PartSelectDialog extends JDialog {

    JList entryList;
    JTextField nameField = new JTextField();
    String zipPath;
    ArrayList result;

    public PartSelectDialog(Frame frame, boolean modal, String zipPath, ArrayList result) {
        super(frame, modal);
        this.zipPath = zipPath;
        this.result = result;
        setTitle("Netlist");
        DefaultListModel model = new DefaultListModel();
        // The prefix carries no version, so netlists of any format version appear; the importer
        // later rejects those that are not V1.1.
        ArrayList names = ProjectDialog.entries(this.zipPath, "NetList File for PCB format");
        for (int i = 0; i < names.size(); i++) {
            model.addElement(names.get(i));
        }
        entryList = new JList(model);
        // Copies a clicked entry into the name field, so OK works on a chosen or a typed name
        // alike.
        entryList.addListSelectionListener(new NetlistEntryListener(this));
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new NetlistOkListener(this));
        cancelButton.addActionListener(new NetlistCancelListener(this));
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(nameField, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(entryList), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Closing the window acts like Cancel: the result list is not touched.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * OK: the archive and the entry name are handed back.
     */
    void confirm() {
        String name = nameField.getText().trim();
        // A blank field adds nothing, so an empty result means nothing was chosen.
        if (name.length() > 0) {
            result.add(zipPath);
            result.add(name);
        }
        dispose();
    }
}
