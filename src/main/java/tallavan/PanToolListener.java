/*
 * Sets the board view to mode 4 and shows the cursor stored in the view; the active tool is left
 * as it was.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pan button: dragging moves the board.
 */
final class PanToolListener implements ActionListener {

    private PCB frame;

    PanToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.boardView.mode = 4;
        frame.boardView.setCursor(frame.boardView.cursor);
    }
}
