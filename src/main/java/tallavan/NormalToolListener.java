/*
 * Puts the board view back into selecting: sets mode 3 and tool 1, clears the view's own cursor so
 * its parent's cursor shows, and repaints.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Normal button: back to selecting.
 */
final class NormalToolListener implements ActionListener {

    private PCB frame;

    NormalToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.boardView.mode = 3;
        frame.boardView.setActiveTool(1);
        frame.boardView.setCursor(null);
        frame.boardView.repaint();
    }
}
