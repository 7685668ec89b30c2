package tallavan;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * Chooses a netlist entry of a project archive: result [0] the archive path, [1] the entry name.
 */
public class PartSelectDialog extends JDialog {

    public PartSelectDialog(Frame frame, boolean modal, String zipPath, ArrayList result) {
        super(frame, modal);
        // TODO: netlist entry of the project (issue 16)
    }
}
