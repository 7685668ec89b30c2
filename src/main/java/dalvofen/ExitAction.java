/*
 * Hands any action to the static DalvoFen.exitEditor with the frame kept from construction; the
 * event is not read.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitAction implements ActionListener {

    private DalvoFen frame;

    ExitAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // File > Exit: disposes the editor.
        DalvoFen.exitEditor(frame);
    }
}
