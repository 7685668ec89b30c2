package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenAction implements ActionListener {

    private DalvoFen frame;

    OpenAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // File > Open and the toolbar Open: picks a footprint from a library.
        DalvoFen.openFootprint(frame);
    }
}
