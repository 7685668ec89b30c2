/*
 * Routes the Board button to the frame, which switches drawing to the layer named "Board" with
 * tool code 24.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Board button: draws the board outline.
 */
final class BoardToolListener implements ActionListener {

    private PCB frame;

    BoardToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.selectDrawTool("Board", 24);
    }
}
