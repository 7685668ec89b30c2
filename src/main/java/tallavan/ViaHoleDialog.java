package tallavan;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Diameter and drill of the vias.
 */
public class ViaHoleDialog extends JDialog {

    public ViaHoleDialog(JFrame frame, boolean modal, ViaSettings settings) {
        super(frame, modal);
        // TODO: via sizes (issue 15)
    }
}
