/*
 * Forwards a menu action to DalvoFen.newSmdFootprint, passing the frame it was built with and
 * ignoring the event itself.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewSmdAction implements ActionListener {

    private DalvoFen frame;

    NewSmdAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // File > New SMD: a blank SMD footprint.
        DalvoFen.newSmdFootprint(frame);
    }
}
