package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * DRC > Start run: checks the clearances of the board.
 */
final class StartRunListener implements ActionListener {

    private PCB frame;

    StartRunListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        new ClearanceChecker(frame.boardView);
    }
}
