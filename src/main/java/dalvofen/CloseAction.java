/*
 * Hands any action to the static DalvoFen.closeFootprint with the frame kept from construction;
 * the event is not read.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction implements ActionListener {

    private DalvoFen frame;

    CloseAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // File > Close: empties the canvas.
        DalvoFen.closeFootprint(frame);
    }
}
