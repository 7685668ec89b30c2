/*
 * Sets mode 3, clears the view's own cursor so its parent's cursor shows, and arms the origin tool
 * for the next click on the board.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Origin button: the next click moves the origin there.
 */
final class OriginToolListener implements ActionListener {

    private PCB frame;

    OriginToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.boardView.mode = 3;
        frame.boardView.setCursor(null);
        frame.boardView.setActiveTool(BoardPanel.ORIGIN_TOOL);
    }
}
