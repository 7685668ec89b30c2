/*
 * Handles the Add button of a SpiceModelDialog. The user picks a .zip package file, which becomes
 * the current package, and the setup is saved with the combo's package labels and the current
 * entry path and model name.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;

final class SpiceBrowseZipListener implements ActionListener {
    private SpiceModelDialog owner;

    SpiceBrowseZipListener(SpiceModelDialog ownerIn) {
        this.owner = ownerIn;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        JComboBox jcombo = this.owner.packageCombo;
        String str = common.FileUtil.chooseFile(jcombo);
        if (str.length() > 0) {
            String upperCase = str.toUpperCase();
            if (upperCase.endsWith(".ZIP")) {
                // packagePath keeps the full chosen path, while the combo selects only the file
                // name after the last separator. If the path has no separator, nothing is
                // selected, but the path is still stored and saved.
                this.owner.settings.packagePath = str;
                int lastSlash = str.lastIndexOf(java.io.File.separator);
                if (lastSlash >= 0) {
                    jcombo.setSelectedItem(str.substring(lastSlash + 1));
                }
                ArrayList arrayList = new ArrayList();
                for (int i2 = 0; i2 < this.owner.packageCombo.getItemCount(); i2++) {
                    arrayList.add(((JLabel) this.owner.packageCombo.getComponent(i2)).getText());
                }
                common.FileUtil.saveSetup(arrayList, this.owner.settings.packagePath,
                        this.owner.settings.entryName, this.owner.settings.name, "SPICE");
            }
        }
    }
}
