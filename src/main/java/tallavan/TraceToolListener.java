package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Trace button: routes traces from pad to pad on the active conductor.
 */
final class TraceToolListener implements ActionListener {

    private PCB frame;

    TraceToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.boardView.setActiveTool(BoardPanel.ROUTE_TOOL);
    }
}
