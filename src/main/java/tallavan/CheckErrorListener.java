package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * DRC > Check error: removes the error marks from the board.
 */
final class CheckErrorListener implements ActionListener {

    private PCB frame;

    CheckErrorListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.clearErrorMarks();
    }
}
