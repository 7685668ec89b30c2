/*
 * Delete button handler. After a yes to the confirmation, it removes the loaded symbol from the
 * current library, saves the setup, reloads the dialog and reselects an entry near the deleted
 * one.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import common.FileUtil;
import common.SymbolFile;

final class DeleteSymbolAction implements ActionListener {

    private SymbolEditorDialog dialog;

    DeleteSymbolAction(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        int ret;
        String selVal = (String) dialog.symbolList.getSelectedValue();

        if (selVal == null) return;
        if (selVal.length() <= 0) return;

        dialog.state.symbolName = selVal;

        ret = JOptionPane.showConfirmDialog(null, "Sure to delete " + selVal + " ?");
        // Only YES (0) continues; No, Cancel or closing the prompt stop here.
        if (ret != 0) return;
        int index = dialog.symbolList.getSelectedIndex();

        // Works on dialog.library, the symbol loaded by the last list selection; the selected name
        // is only shown in the prompt.
        SymbolFile.updateSymbolFile(dialog.state.packageName, dialog.state.libraryName, dialog.library, "delete");
        ArrayList list = new ArrayList();
        for (int i = 0; i < dialog.packageCombo.getItemCount(); i++) {
            JLabel lab1 = (JLabel) dialog.packageCombo.getComponent(i);
            list.add(lab1.getText());
        }
        FileUtil.saveSetup(list, dialog.state.packageName, dialog.state.libraryName, dialog.state.symbolName, "SYMBOL");
        dialog.loadSetup();
        // If the old index is still inside the shorter list, the selection moves up one: deleting
        // index 3 of 6 selects 2, and deleting index 0 keeps 0.
        if (index < dialog.symbolList.getModel().getSize()) {
            index--;
            if (index < 0) index = 0;
        }
        dialog.symbolList.setSelectedIndex(index);
    }
}
