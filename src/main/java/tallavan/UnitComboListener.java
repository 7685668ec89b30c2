/*
 * Passes the unit text now selected in the frame's unit combo to switchUnit each time the combo
 * fires an action.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unit combo: switches between mm and mil.
 */
final class UnitComboListener implements ActionListener {

    private PCB frame;

    UnitComboListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.switchUnit((String) frame.unitCombo.getSelectedItem());
    }
}
