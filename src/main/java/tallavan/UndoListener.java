package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Undo button: takes back the last edit of the board.
 */
final class UndoListener implements ActionListener {

    private PCB frame;

    UndoListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        if (frame.boardView.undoManager.canUndo()) {
            frame.boardView.undoManager.undo();
        }
        frame.boardView.repaint();
    }
}
