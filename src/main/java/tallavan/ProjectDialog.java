/*
 * Lets the user pick a PCB design entry inside the project archive, either to open or to save as.
 * entries scans the archive and keeps the names of entries whose text starts with a given header;
 * the dialog lists the design entries, and PartSelectDialog uses the same scan for netlists. The
 * action string chooses the mode: only "Open" hides the name field and takes the list selection,
 * and any other value takes the typed name. confirm appends the choice to the caller's list and
 * closes, so an unchanged list means nothing was chosen.
 */
package tallavan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

/**
 * Chooses a design entry inside the project archive. "Open" adds the chosen entry to the list;
 * "save" adds the typed (or chosen) name after the current one.
 */
public class ProjectDialog extends JDialog {

    JList entryList;
    JTextField nameField = new JTextField();
    ArrayList files;
    String action;

    public ProjectDialog(JFrame frame, boolean modal, String projectDir, String projectName, ArrayList files,
            String action) {
        super(frame, modal);
        this.files = files;
        this.action = action;
        // Any action other than "Open" is treated as save.
        setTitle(action.equals("Open") ? "Open design" : "Save design as");
        DefaultListModel model = new DefaultListModel();
        // Lists only the entries whose text starts with the PCB design header.
        ArrayList names = entries(projectDir + File.separator + projectName, common.FileHeaders.pcbHeader);
        for (int i = 0; i < names.size(); i++) {
            model.addElement(names.get(i));
        }
        entryList = new JList(model);
        entryList.addListSelectionListener(new EntrySelectListener(this));
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new ProjectOkListener(this));
        cancelButton.addActionListener(new ProjectCancelListener(this));
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        // In Open mode there is no name field; the choice comes only from the list.
        if (!action.equals("Open")) {
            south.add(nameField, BorderLayout.NORTH);
        }
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(entryList), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Names of the entries of the archive whose text starts with the header: the PCB designs,
     * or the netlists for PartSelectDialog.
     */
    static ArrayList entries(String zipPath, String header) {
        // Each non-directory entry is tested by reading as many bytes as the header has characters
        // and decoding them as UTF-8. For the 27-character header "NetList File for PCB format",
        // an entry starting "NetList File for PCB format V1.1" matches.
        ArrayList names = new ArrayList();
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            for (Enumeration en = zip.entries(); en.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) en.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                byte[] head = new byte[header.length()];
                java.io.InputStream in = zip.getInputStream(entry);
                // A single read may return fewer bytes than asked for; the length check then skips
                // the entry rather than comparing a partial header.
                int n = in.read(head);
                in.close();
                if (n == head.length && new String(head, "UTF-8").equals(header)) {
                    names.add(entry.getName());
                }
            }
        } catch (Exception e) {
            // A failure while opening or reading shows a message and returns the names found
            // before it.
            JOptionPane.showMessageDialog(null, "Cannot read " + zipPath + ": " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        // Reached on success and after a caught exception alike.
        common.FileUtil.closeAll(zip);
        return names;
    }

    /**
     * OK: the chosen entry (Open) or the typed name (save) is handed back.
     */
    void confirm() {
        // Only the exact string "Open" selects list mode; nothing selected adds nothing.
        if (action.equals("Open")) {
            if (entryList.getSelectedValue() != null) {
                files.add(entryList.getSelectedValue());
            }
        } else if (nameField.getText().trim().length() > 0) {
            // The trimmed name is added; a blank field adds nothing.
            files.add(nameField.getText().trim());
        }
        dispose();
    }
}
