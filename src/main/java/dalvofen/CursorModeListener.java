/*
 * Puts the canvas into phase 4 and shows the frame's pan cursor; the cancel action later sets
 * phase 3 and clears the cursor.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CursorModeListener implements ActionListener {

    private DalvoFen frame;

    CursorModeListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.frame.canvas.setPhase(4);
        this.frame.canvas.setCursor(this.frame.panCursor);
    }
}
