/*
 * Converts the grid combo's text into a whole-number board grid spacing in thousandths of a
 * millimetre. Values with no "mm" or "mil" suffix, or whose number does not parse, leave the
 * spacing unchanged.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Grid combo: "5mm" or "100mil" as the grid spacing.
 */
final class GridComboListener implements ActionListener {

    private PCB frame;

    GridComboListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        String value = (String) frame.gridCombo.getSelectedItem();
        if (value == null) {
            return;
        }
        try {
            if (value.endsWith("mm")) {
                // "5mm": 5 × 1000 = 5000.
                frame.boardView.setGridSpacing((int) Math.rint(Double.parseDouble(value.substring(0, value.indexOf("mm"))) * 1000));
            } else if (value.endsWith("mil")) {
                // "100mil": 100 × 25.4 = 2540.
                frame.boardView.setGridSpacing((int) Math.rint(Double.parseDouble(value.substring(0, value.indexOf("mil"))) * 25.4));
            }
        } catch (Exception ex) {
        }
    }
}
