/*
 * Passes any action to the static DalvoFen.showHelpContents with the frame stored at construction;
 * nothing from the event is used.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContentsAction implements ActionListener {

    private DalvoFen frame;

    ContentsAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Help > Contents: the help file.
        DalvoFen.showHelpContents(frame);
    }
}
