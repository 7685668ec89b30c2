package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Trace button: draws traces.
 */
final class TraceToolListener implements ActionListener {

    private PCB frame;

    TraceToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        // TODO: routing tools (issue 19)
    }
}
