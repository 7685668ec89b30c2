/*
 * Handles Enter in the dialog's search field. When the typed text matches a list entry, that entry
 * is selected, and each library part and symbol file item gets its flag set if its label equals
 * the text and cleared if not. The symbol file is marked modified when anything matched.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.ArcShape;
import common.CircleShape;
import common.PathItem;
import common.TextItem;
import welriren.PartContext;
import cytavel.SymbolItem;

final class SearchActionListener implements ActionListener {
    private ItemSelectDialog dialog;

    SearchActionListener(ItemSelectDialog owner) {
        dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int count = 0;
        String act = dialog.searchField.getText();
        // The text must equal a whole label, case included; with no match nothing is selected and
        // no flag changes.
        if (dialog.listModel.contains(act)) {
            // A change of selection also fires the dialog's SelectionListener, which applies the
            // same flags, sets the mode and disposes the dialog.
            dialog.partList.setSelectedValue(act, true);
            // Library object
            for (int i = 0; i < dialog.library.nodes.size(); i++) {
                PartContext item = (PartContext) dialog.library.nodes.get(i);
                SymbolItem si = item.currentSymbol;
                String s = si.valueLabel.getText();
                if (s.equals(act)) {
                    si.showValue = true;
                    // Several parts with the same value text are all flagged, and each one adds to
                    // count.
                    count++;
                } else {
                    si.showValue = false;
                }
            }
            // Polygon object
            for (int i = 0; i < dialog.symbolFile.gateArrays.size(); i++) {
                PathItem pi = (PathItem) dialog.symbolFile.gateArrays.get(i);
                if (act.equals("Polygon/Line " + Integer.toString(i))) {
                    // Polygons are marked through the locked field, and circles, arcs and texts
                    // through selected, filled and mirrorX.
                    pi.locked = true;
                    count++;
                } else {
                    pi.locked = false;
                }
            }

            // circle
            for (int i = 0; i < dialog.symbolFile.circles.size(); i++) {
                CircleShape ci = (CircleShape) dialog.symbolFile.circles.get(i);
                if (act.equals("Circle " + Integer.toString(i))) {
                    ci.selected = true;
                    count++;
                } else {
                    ci.selected = false;
                }
            }

            // Arc
            for (int i = 0; i < dialog.symbolFile.texts.size(); i++) {
                ArcShape ai = (ArcShape) dialog.symbolFile.texts.get(i);
                if (act.equals("Arc " + Integer.toString(i))) {
                    ai.filled = true;
                    count++;
                } else {
                    ai.filled = false;
                }
            }
            // text
            for (int i = 0; i < dialog.symbolFile.pins.size(); i++) {
                TextItem t = (TextItem) dialog.symbolFile.pins.get(i);
                if (act.equals("Text " + t.getText())) {
                    t.mirrorX = true;
                    count++;
                } else {
                    t.mirrorX = false;
                }
            }

            // The modified flag is only ever set here, never cleared, so an earlier modification
            // stays marked.
            if (count > 0) {
                dialog.symbolFile.modified = true;
            }
        }
    }
}
