package tallavan;

import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Size and visibility of the pad texts.
 */
public class PadTextDialog extends JDialog {

    public PadTextDialog(JFrame frame, boolean modal, DrawSettings settings, Map footprints) {
        super(frame, modal);
        // TODO: pad text size and visibility (issue 15)
    }
}
