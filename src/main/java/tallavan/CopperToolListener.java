package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copper button: draws copper areas.
 */
final class CopperToolListener implements ActionListener {

    private PCB frame;

    CopperToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        // TODO: routing tools (issue 19)
    }
}
