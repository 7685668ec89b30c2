/*
 * Runs the canvas's redo and then repaints it, so the restored state shows right after the click.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RedoButtonListener implements ActionListener {

    private DalvoFen frame;

    RedoButtonListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Toolbar Redo.
        frame.canvas.redo();
        frame.canvas.repaint();
    }
}
