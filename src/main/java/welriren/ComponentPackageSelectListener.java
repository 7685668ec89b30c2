/*
 * When the package combo of a PartChooserDialog changes, this takes the label text at the selected
 * index as the package path and has the dialog refresh its libraries.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

final class ComponentPackageSelectListener implements ActionListener {
    private PartChooserDialog owner;

    ComponentPackageSelectListener(PartChooserDialog ownerIn) {
        this.owner = ownerIn;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        int selectedIndex = this.owner.packageCombo.getSelectedIndex();

        try {
            // An index of -1 means nothing is selected, and the path is left as it was. An
            // exception from the lookup or from the refresh is ignored.
            if (selectedIndex < 0) {
                return;
            }

            this.owner.partSelection.packagePath = ((JLabel) this.owner.packageCombo.getComponent(selectedIndex))
                    .getText();
            this.owner.refreshLibraries();
        } catch (Exception e) {
        }

    }
}
