package tallavan;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Entry list of the netlist dialog: the chosen entry becomes the name.
 */
final class NetlistEntryListener implements ListSelectionListener {

    private PartSelectDialog dialog;

    NetlistEntryListener(PartSelectDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (dialog.entryList.getSelectedValue() != null) {
            dialog.nameField.setText((String) dialog.entryList.getSelectedValue());
        }
    }
}
