/*
 * Handles the package Add button. It asks for a file path, and when the path ends in .zip in any
 * letter case it makes that path the current package. It then selects the package in the combo and
 * saves the combo's entries with the current package, library and symbol names under "SYMBOL".
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import common.FileUtil;

final class ChooseZipAction implements ActionListener {

    private SymbolEditorDialog dialog;

    ChooseZipAction(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        String packageName = FileUtil.chooseFile(dialog.packageCombo);
        // An empty path returns without changing state or the saved setup.
        if (packageName.length() > 0) {
            // Upper-casing first accepts ".zip", ".Zip" and ".ZIP" alike, and other extensions are
            // ignored.
            if (packageName.toUpperCase().endsWith(".ZIP")) {
                // state.packageName keeps the full path, while the combo selects the file name
                // after the last separator.
                dialog.state.packageName = packageName;
                int index = packageName.lastIndexOf(java.io.File.separator);
                if (index >= 0) {
                    // Without any separator in the path, the combo selection stays as it was.
                    dialog.packageCombo.setSelectedItem(packageName.substring(index + 1));
                }
                ArrayList list = new ArrayList();
                for (int i = 0; i < dialog.packageCombo.getItemCount(); i++) {
                    JLabel lab = (JLabel) dialog.packageCombo.getComponent(i);
                    list.add(lab.getText());
                }
                FileUtil.saveSetup(list, dialog.state.packageName, dialog.state.libraryName, dialog.state.symbolName, "SYMBOL");
            }
        }
    }
}
