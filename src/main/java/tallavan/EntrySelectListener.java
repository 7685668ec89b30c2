package tallavan;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Entry list of the project dialog: the chosen entry becomes the name to save under.
 */
final class EntrySelectListener implements ListSelectionListener {

    private ProjectDialog dialog;

    EntrySelectListener(ProjectDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (dialog.entryList.getSelectedValue() != null) {
            dialog.nameField.setText((String) dialog.entryList.getSelectedValue());
        }
    }
}
