/*
 * Forwards any action to the static DalvoFen.changeToThroughHole with the frame stored at
 * construction; the event's command and source are not read.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChangeToThroughHoleAction implements ActionListener {

    private DalvoFen frame;

    ChangeToThroughHoleAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Edit > Change to though hole.
        DalvoFen.changeToThroughHole(frame);
    }
}
