package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Undo button.
 */
final class UndoListener implements ActionListener {

    private PCB frame;

    UndoListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        // TODO: undo of board edits (issue 18)
    }
}
