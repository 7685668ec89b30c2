package tallavan;

import javax.swing.JFrame;

/**
 * Window that edits the clearance rules.
 */
public class DRCrule extends JFrame {

    public DRCrule(DrcRules rules) {
        // TODO: DRC rules window (issue 15)
    }
}
