/*
 * Runs the canvas's undo and then repaints it, so the reverted state shows right after the click.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UndoButtonListener implements ActionListener {

    private DalvoFen frame;

    UndoButtonListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Toolbar Undo.
        frame.canvas.undo();
        frame.canvas.repaint();
    }
}
