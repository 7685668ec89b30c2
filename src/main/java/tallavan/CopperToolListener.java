package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copper button: draws a copper area on the copper layer of the active conductor.
 */
final class CopperToolListener implements ActionListener {

    private PCB frame;

    CopperToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        int code = common.FileUtil.toLayerId(frame.boardView.board.activeConductor, 0);
        frame.selectDrawTool(common.FileUtil.layerName(code), 25);
    }
}
