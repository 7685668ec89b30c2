package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewThroughHoleAction implements ActionListener {

    private DalvoFen frame;

    NewThroughHoleAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // File > New though hole: a blank through-hole footprint.
        frame.loadFootprint();
    }
}
