/*
 * Remove button handler: saves the package list without the selected entry, empties the symbol
 * list and the tree, and reloads the dialog from the setup file.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import common.FileUtil;

final class RemovePackageAction implements ActionListener {

    private SymbolEditorDialog dialog;

    RemovePackageAction(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        int index = dialog.packageCombo.getSelectedIndex();
        if (index >= 0) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < dialog.packageCombo.getItemCount(); i++) {
                // Skips only the selected position, so entries a, b, c with b selected are saved
                // as a, c.
                if (i != index) {
                    JLabel lab = (JLabel) dialog.packageCombo.getComponent(i);
                    list.add(lab.getText());
                }
            }
            FileUtil.saveList(list);
            try {
                dialog.symbolModel.clear();
            } catch (Exception ex) {
            }
            // Emptied by giving the same model object a null root rather than installing a new
            // model.
            dialog.treeModel.setRoot(null);
            dialog.libraryTree.setModel(dialog.treeModel);
            dialog.loadSetup();
        }
    }
}
