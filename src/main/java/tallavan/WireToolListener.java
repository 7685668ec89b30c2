package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wire button: routes along the ratsnest, from pad to pad on the active conductor.
 */
final class WireToolListener implements ActionListener {

    private PCB frame;

    WireToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.boardView.setActiveTool(BoardPanel.ROUTE_TOOL);
    }
}
