/*
 * Save button handler. It writes the caller's first symbol into the current library under the name
 * typed in the new-name field, then saves the setup and closes the dialog. A name already in the
 * list asks first and is written with "replace", and a declined overwrite keeps the dialog open. A
 * new name is written with "add" after the first item's part label is set.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import common.FileUtil;
import common.SymbolFile;

final class SaveSymbolAction implements ActionListener {

    private SymbolEditorDialog dialog;

    SaveSymbolAction(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // An empty name stops here with the dialog still open.
        if (dialog.newNameField.getText().length() <= 0) {
            JOptionPane.showMessageDialog(null, "String length must >0");
            return;
        }
        dialog.state.symbolName = dialog.newNameField.getText();
        // The symbol saved is always the one at index 0 of the caller's list, replacing any symbol
        // previewed from the list. An empty list makes get throw.
        dialog.library = (ComponentSymbol) dialog.libraries.get(0);
        if (dialog.library != null) {

            // A name already in the current library needs confirmation and is written with
            // "replace". Any exception in that path is reported and leaves the dialog open.
            if (dialog.symbolModel.contains(dialog.state.symbolName)) {
                int ret;
                try {
                    ret = JOptionPane.showConfirmDialog(null, "Duplicated name ! Overwrite existing's ?", null, JOptionPane.YES_NO_OPTION);
                    if (ret != 0) return;
                    // The stored symbol carries the chosen name as its part number.
                    dialog.library.partNumber = dialog.state.symbolName;

                    SymbolFile.updateSymbolFile(dialog.state.packageName, dialog.state.libraryName, dialog.library, "replace");
                    JOptionPane.showMessageDialog(null, "Sucess !");
                    ArrayList list = new ArrayList();
                    for (int i = 0; i < dialog.packageCombo.getItemCount(); i++) {
                        JLabel lab1 = (JLabel) dialog.packageCombo.getComponent(i);
                        list.add(lab1.getText());
                    }
                    FileUtil.saveSetup(list, dialog.state.packageName, dialog.state.libraryName, dialog.state.symbolName, "SYMBOL");
                    dialog.dispose();
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null, "Error ! " + ex.getMessage());
                }
                return;
            }

            dialog.library.partNumber = dialog.newNameField.getText();
            // Expects a first group that holds at least one item.
            SymbolGroup gp = (SymbolGroup) dialog.library.units.get(0);
            SymbolItem item = (SymbolItem) gp.items.get(0);
            // state.newName is the field text as of its last focus change, so it can differ from
            // the name read above.
            item.partLabel.setText(dialog.state.newName);


            // Unlike the replace path, exceptions from here on are not caught in this method.
            SymbolFile.updateSymbolFile(dialog.state.packageName, dialog.state.libraryName, dialog.library, "add");
            JOptionPane.showMessageDialog(null, "Sucess !");
            ArrayList list = new ArrayList();
            for (int i = 0; i < dialog.packageCombo.getItemCount(); i++) {
                JLabel lab1 = (JLabel) dialog.packageCombo.getComponent(i);
                list.add(lab1.getText());
            }
            FileUtil.saveSetup(list, dialog.state.packageName, dialog.state.libraryName, dialog.state.symbolName, "SYMBOL");
            dialog.dispose();
        } else JOptionPane.showMessageDialog(null, "Error ! NULL element");
    }
}
