/*
 * Passes OK to the dialog's confirm, which hands back the archive and a non-blank name, then
 * closes the dialog.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the netlist dialog.
 */
final class NetlistOkListener implements ActionListener {

    private PartSelectDialog dialog;

    NetlistOkListener(PartSelectDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.confirm();
    }
}
