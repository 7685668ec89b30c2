/*
 * Previews the gate picked in the gate combo. It counts items group by group in the order the
 * combo was filled, then selects and shows the item whose count equals the selected index.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

final class SymbolSelectAction implements ActionListener {

    private SymbolEditorDialog dialog;

    SymbolSelectAction(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (dialog.library != null) {

            // An index of -1, with nothing selected, matches no item, so only the repaint runs.
            int index = dialog.symbolIndexCombo.getSelectedIndex();
            SymbolGroup gp;
            SymbolItem item;
            int inc = -1;
            for (int i = 0; i < dialog.library.units.size(); i++) {
                gp = (SymbolGroup) dialog.library.units.get(i);
                for (int j = 0; j < gp.items.size(); j++) {
                    item = (SymbolItem) gp.items.get(j);
                    inc++;
                    // With groups of 2 and 3 items, index 3 is group 1, item 1.
                    if (inc == index) {
                        FileUtil.selectGate(dialog.library, i, j);
                        item.showPinNames = true;
                        dialog.symbolPanel.setSchematic(dialog.library, item);
                        break;
                    }
                }
            }
            dialog.symbolPanel.repaint();
        }
    }
}
