package tallavan;

import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Order in which the layers are painted.
 */
public class DisplayOrderDialog extends JDialog {

    public DisplayOrderDialog(JFrame frame, BoardPanel board, boolean modal, ArrayList layers) {
        super(frame, modal);
        // TODO: display order (issue 15)
    }
}
