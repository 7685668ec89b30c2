/*
 * GET button handler: passes the loaded symbol back to the caller, saves the setup and closes the
 * dialog.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import common.FileUtil;

final class ConfirmSymbolAction implements ActionListener {

    private SymbolEditorDialog dialog;

    ConfirmSymbolAction(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (dialog.library != null) {

            // libraries is the caller's own list from the constructor, so the caller sees the
            // appended symbol once this modal dialog returns.
            dialog.libraries.add(dialog.library);
            ArrayList list = new ArrayList();
            for (int i = 0; i < dialog.packageCombo.getItemCount(); i++) {
                JLabel lab1 = (JLabel) dialog.packageCombo.getComponent(i);
                list.add(lab1.getText());
            }
            FileUtil.saveSetup(list, dialog.state.packageName, dialog.state.libraryName, dialog.state.symbolName, "SYMBOL");
        }
        // Reached with or without a loaded symbol, so GET with nothing loaded just closes the
        // dialog.
        dialog.dispose();
    }
}
