/*
 * Hands the OK click to the dialog's apply, which parses both fields and closes the dialog only
 * when both parse.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the ViaHoleDialog window.
 */
final class ViaHoleOkListener implements ActionListener {

    private ViaHoleDialog dialog;

    ViaHoleOkListener(ViaHoleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.apply();
    }
}
