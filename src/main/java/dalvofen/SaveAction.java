package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAction implements ActionListener {

    private DalvoFen frame;

    SaveAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // File > Save/SaveAs and the toolbar Save: writes the footprint into a library.
        DalvoFen.saveFootprint(frame);
    }
}
