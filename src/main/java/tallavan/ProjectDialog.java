package tallavan;

import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Chooses a design entry inside the project archive, to open ("Open") or to save ("save").
 */
public class ProjectDialog extends JDialog {

    public ProjectDialog(JFrame frame, boolean modal, String projectDir, String projectName, ArrayList files,
            String action) {
        super(frame, modal);
        // TODO: open and save a design entry of the project (issue 15)
    }
}
