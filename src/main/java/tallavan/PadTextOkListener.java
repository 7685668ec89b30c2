/*
 * Passes OK to the dialog's apply, which stores the settings, resizes the footprint texts and
 * closes.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the PadTextDialog window.
 */
final class PadTextOkListener implements ActionListener {

    private PadTextDialog dialog;

    PadTextOkListener(PadTextDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.apply();
    }
}
