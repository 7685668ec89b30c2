/*
 * Reacts to a row picked in the select dialog. Each library part and symbol file item whose label
 * equals the row gets its flag set, and every other one has it cleared. It then marks the symbol
 * file modified if anything matched, repaints the panel, sets the settings mode and closes the
 * dialog.
 */
package jalvonex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import common.ArcShape;
import common.CircleShape;
import common.ComponentUtils;
import common.PathItem;
import common.TextItem;
import welriren.PartContext;
import cytavel.SymbolItem;

final class SelectionListener implements ListSelectionListener {
    private SchematicPanel panel;
    private ComponentUtils settings;
    private ItemSelectDialog dialog;

    SelectionListener(ItemSelectDialog owner, SchematicPanel schematicPanel, ComponentUtils cu) {
        dialog = owner;
        panel = schematicPanel;
        settings = cu;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        int count = 0;
        // The selected value is read from the list itself, not from the event.
        String act = (String) dialog.partList.getSelectedValue();
        // A null selection, for example after the selection is cleared, changes nothing and leaves
        // the dialog open.
        if (act != null) {
            // Library object
            for (int i = 0; i < dialog.library.nodes.size(); i++) {
                PartContext item = (PartContext) dialog.library.nodes.get(i);
                SymbolItem si = item.currentSymbol;
                String s = si.valueLabel.getText();
                // Value texts are compared exactly, so parts that share a value are all flagged
                // and each one is counted.
                if (s.equals(act)) {
                    si.showValue = true;
                    count++;
                } else {
                    si.showValue = false;
                }
            }
            // Polygon object
            for (int i = 0; i < dialog.symbolFile.gateArrays.size(); i++) {
                PathItem pi = (PathItem) dialog.symbolFile.gateArrays.get(i);
                if (act.equals("Polygon/Line " + Integer.toString(i))) {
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
                // Text items match by their current text, so two texts with the same string are
                // both flagged.
                if (act.equals("Text " + t.getText())) {
                    t.mirrorX = true;
                    count++;
                } else {
                    t.mirrorX = false;
                }
            }

            // Flags are cleared even when nothing matched, but modified is set only when count is
            // above zero.
            if (count > 0) {
                dialog.symbolFile.modified = true;
            }
            panel.repaint();
            // The mode is set before dispose, so it is in place once the dialog is gone.
            settings.mode = 397;
            dialog.dispose();
        }
    }

}
