/*
 * Loads the symbol chosen in the symbol list from the current package and library into
 * dialog.library and previews it. The gate combo gets one entry per item across all groups,
 * numbered in group then item order. The first item of the first non-empty group is shown with pin
 * names. A null load or an empty selection clears the preview.
 */
package cytavel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import common.FileUtil;
import common.SymbolFile;

final class SymbolListSelectionListener implements ListSelectionListener {

    private SymbolEditorDialog dialog;

    SymbolListSelectionListener(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void valueChanged(ListSelectionEvent e) {
        // Intermediate events while the selection is still changing are skipped, so each change
        // loads the symbol once.
        if (!e.getValueIsAdjusting()) {
            String value = (String) dialog.symbolList.getSelectedValue();
            if (value != null) {
                dialog.state.symbolName = value;
                dialog.state.packageName = FileUtil.selectedPackage(dialog.packageCombo);
                dialog.library = SymbolFile.loadSymbol(dialog.state.packageName, dialog.state.libraryName, dialog.state.symbolName);

                if (dialog.library != null) {

                    dialog.symbolIndexCombo.removeAllItems();
                    // Starting at -1 numbers the first entry 0, so groups with 2 and 1 items give
                    // entries 0 and 1, then 2.
                    int inc = -1;
                    int firstGroup = -1;

                    SymbolGroup gp;
                    SymbolItem item;

                    for (int i = 0; i < dialog.library.units.size(); i++) {
                        gp = (SymbolGroup) dialog.library.units.get(i);
                        // firstGroup stays -1 only when every group is empty. The combo is then
                        // empty too, and the check below skips the preview.
                        if (firstGroup < 0 && gp.items.size() > 0) {
                            firstGroup = i;
                        }
                        for (int j = 0; j < gp.items.size(); j++) {
                            item = (SymbolItem) gp.items.get(j);
                            inc++;
                            dialog.symbolIndexCombo.addItem(Integer.toString(inc) + " : " + item.designator);
                        }
                    }

                    if (dialog.symbolIndexCombo.getItemCount() > 0) {
                        // Once SymbolSelectAction is registered this also fires it. The first item of
                        // the first non-empty group is then shown explicitly in either case.
                        dialog.symbolIndexCombo.setSelectedIndex(0);
                        item = (SymbolItem) ((SymbolGroup) dialog.library.units.get(firstGroup)).items.get(0);
                        item.showPinNames = true;
                        FileUtil.selectGate(dialog.library, firstGroup, 0);
                        dialog.symbolPanel.setSchematic(dialog.library, item);
                        dialog.symbolPanel.repaint();
                    }
                } else {
                    dialog.symbolPanel.schematic = null;
                    dialog.symbolPanel.repaint();
                }
                dialog.symbolPanel.repaint();
            } else {
                // Reached when the selection is cleared, such as when the model is emptied.
                dialog.library = null;
                dialog.symbolPanel.schematic = null;
                dialog.symbolPanel.repaint();
                dialog.symbolPanel.repaint();
            }
        }
    }
}
