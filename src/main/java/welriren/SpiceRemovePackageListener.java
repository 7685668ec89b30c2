/*
 * Removes a package by going through SpiceModelDialog.loadSetup instead of removing the combo item
 * directly. It writes the setup file with the selected package left out, then has loadSetup read
 * that file back into the combo and the settings.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Saves the package list without the selected package, with the current settings, clears the
 * entry list and tree, then reloads the setup file.
 */
final class SpiceRemovePackageListener implements ActionListener {

    private SpiceModelDialog owner;

    SpiceRemovePackageListener(SpiceModelDialog ownerIn) {
        this.owner = ownerIn;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        JComboBox comboBox = this.owner.packageCombo;
        int selIndex = comboBox.getSelectedIndex();
        // With no package selected, nothing is saved, cleared or reloaded.
        if (selIndex >= 0) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < comboBox.getItemCount(); i++) {
                if (i != selIndex) {
                    arrayList.add(((JLabel) comboBox.getComponent(i)).getText());
                }
            }
            common.FileUtil.saveSetup(arrayList, this.owner.settings.packagePath,
                    this.owner.settings.entryName, this.owner.settings.name, "SPICE");
            try {
                this.owner.entryModel.clear();
            } catch (Exception e2) {
            }
            // The tree is emptied before loadSetup runs, so no node from the removed package stays
            // on screen.
            this.owner.treeModel.setRoot(null);
            this.owner.libraryTree.setModel(this.owner.treeModel);
            this.owner.loadSetup();
        }
    }
}
