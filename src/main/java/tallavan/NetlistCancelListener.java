package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel of the netlist dialog: nothing is chosen.
 */
final class NetlistCancelListener implements ActionListener {

    private PartSelectDialog dialog;

    NetlistCancelListener(PartSelectDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
