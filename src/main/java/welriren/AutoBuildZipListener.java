/*
 * Handles a button on an AutoBuildPart. It opens a file chooser tied to the part's zip combo and,
 * when a .zip file is picked, selects that file's name in the combo.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class AutoBuildZipListener implements ActionListener {
    private AutoBuildPart owner;

    AutoBuildZipListener(AutoBuildPart ownerIn) {
        this.owner = ownerIn;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        JComboBox jcombo = this.owner.zipCombo;
        String str = common.FileUtil.chooseFile(jcombo);
        // An empty result or a name without a .zip ending is ignored. The ending test ignores
        // case, so "A.Zip" passes.
        if (str.length() > 0 && str.toUpperCase().endsWith(".ZIP")) {
            // Only the text after the last separator is selected, so "C:\p\a.zip" gives "a.zip".
            int lastSlash = str.lastIndexOf(java.io.File.separator);
            if (lastSlash >= 0) {
                jcombo.setSelectedItem(str.substring(lastSlash + 1));
            }
        }
    }
}
