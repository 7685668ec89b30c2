package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wire button: routes along the ratsnest.
 */
final class WireToolListener implements ActionListener {

    private PCB frame;

    WireToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        // TODO: routing tools (issue 19)
    }
}
