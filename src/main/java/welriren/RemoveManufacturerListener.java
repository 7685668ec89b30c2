/*
 * Removes the manufacturer selected in a manufacturer dialog's combo from the list stored under
 * the dialog's package path once the user confirms. It then saves the list and refills the combo,
 * selecting its first entry when any remain. With no selection, nothing happens.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import common.ComponentUtils;

final class RemoveManufacturerListener implements ActionListener {
    private ManufacturerDialog dialog;

    RemoveManufacturerListener(ManufacturerDialog panel) {
        this.dialog = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String manuName = (String) this.dialog.manuNameCombo.getSelectedItem();
        if (manuName != null) {
            int result = JOptionPane.showConfirmDialog(null, "ManuName:" + manuName + "\nSure to remove from database?");
            // showConfirmDialog returns 0, YES_OPTION, only for yes; no, cancel or closing the
            // prompt leaves the stored list untouched.
            if (result == 0) {
                ArrayList names = ComponentUtils.readManufacturers(this.dialog.packagePath);
                names.remove(manuName);
                ComponentUtils.saveManufacturers(this.dialog.packagePath, names);
                try {
                    this.dialog.manuNameCombo.removeAllItems();
                } catch (Exception ex) {
                }
                for (int i = 0; i < names.size(); i++) {
                    this.dialog.manuNameCombo.addItem(names.get(i));
                }
                if (names.size() > 0) {
                    this.dialog.manuNameCombo.setSelectedIndex(0);
                }
            }
        }
    }
}
