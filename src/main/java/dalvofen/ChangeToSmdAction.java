/*
 * Forwards any action to the static DalvoFen.changeToSmd with the frame stored at construction;
 * nothing from the event is used.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChangeToSmdAction implements ActionListener {

    private DalvoFen frame;

    ChangeToSmdAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Edit > Change to SMD.
        DalvoFen.changeToSmd(frame);
    }
}
