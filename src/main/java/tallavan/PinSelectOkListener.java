/*
 * Calls apply on the dialog given at construction whenever OK fires.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the copper area properties.
 */
final class PinSelectOkListener implements ActionListener {

    private PinSelectDialog dialog;

    PinSelectOkListener(PinSelectDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.apply();
    }
}
