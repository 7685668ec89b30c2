/*
 * Saves the first Part in a PartChooserDialog's parts list into the current library, under the
 * name typed in newNameField. A new name is added. A name already in the dialog's list model
 * replaces the existing entry, but only after the user confirms. After a write, the dialog
 * refreshes its libraries and closes.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class SaveEntryListener implements ActionListener {
    private PartChooserDialog owner;

    SaveEntryListener(PartChooserDialog ownerIn) {
        this.owner = ownerIn;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        // An empty name only shows a message, and the dialog stays open.
        if (this.owner.newNameField.getText().length() <= 0) {
            JOptionPane.showMessageDialog(null, "String length must >0");
        } else {
            this.owner.partSelection.newName = this.owner.newNameField.getText();
            this.owner.partRecord = (Part) this.owner.parts.get(0);
            if (this.owner.partRecord == null) {
                JOptionPane.showMessageDialog(null, "Error ! NULL element");
            } else if (this.owner.listModel.contains(this.owner.partSelection.newName)) {
                try {
                    // Option type 0 is YES_NO_OPTION, and a result of 0 means Yes. On No, nothing
                    // is written and the dialog stays open. An exception from the replace is shown
                    // in a message.
                    if (JOptionPane.showConfirmDialog(null,
                            "Duplicated name ! Overwrite existing's " + this.owner.partSelection.newName + " ?", null,
                            0) == 0) {
                        this.owner.partRecord.componentName = this.owner.partSelection.newName;
                        common.ComponentUtils.editComponentEntry(this.owner.partSelection.packagePath,
                                this.owner.partSelection.libraryName, this.owner.partRecord, "replace");
                        this.owner.refreshLibraries();
                        this.owner.dispose();
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, "Error ! " + e.getMessage());
                }
            } else {
                // componentName is set before editComponentEntry, so the stored entry carries the
                // new name.
                this.owner.partRecord.componentName = this.owner.newNameField.getText();
                this.owner.partSelection.newName = this.owner.partRecord.componentName;
                common.ComponentUtils.editComponentEntry(this.owner.partSelection.packagePath,
                        this.owner.partSelection.libraryName, this.owner.partRecord, "add");
                JOptionPane.showMessageDialog(null, "Sucess !");
                this.owner.refreshLibraries();
                this.owner.dispose();
            }
        }
    }
}
