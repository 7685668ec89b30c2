/*
 * Runs when GET is pressed in a SpiceModelDialog. It adds the dialog's current part to the
 * caller's library list, copies the part's model name and family name into the dialog settings,
 * writes the setup file, then closes the dialog.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

final class ConfirmSelectionListener implements ActionListener {
    private SpiceModelDialog owner;

    ConfirmSelectionListener(SpiceModelDialog ownerIn) {
        this.owner = ownerIn;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        // With no current part, nothing is added or saved and the dialog only closes.
        if (this.owner.currentPart != null) {
            this.owner.libraries.add(this.owner.currentPart);
            this.owner.settings.name = this.owner.currentPart.spiceName;
            this.owner.settings.entryName = this.owner.currentPart.familyName;
            // The same Part object is already in libraries, so setting libraryFile after the add
            // still reaches the caller.
            this.owner.currentPart.libraryFile = this.owner.settings.packagePath;
            // Collects every package label in combo order, so the saved setup keeps the whole
            // package list and not only the selected package.
            ArrayList arrayList = new ArrayList();
            for (int i2 = 0; i2 < this.owner.packageCombo.getItemCount(); i2++) {
                arrayList.add(((JLabel) this.owner.packageCombo.getComponent(i2)).getText());
            }
            common.FileUtil.saveSetup(arrayList, this.owner.settings.packagePath,
                    this.owner.settings.entryName, this.owner.settings.name, "SPICE");
        }
        this.owner.dispose();
    }
}
