package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteAction implements ActionListener {

    private DalvoFen frame;

    DeleteAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // File > Delete: removes a footprint from a library.
        DalvoFen.deleteFootprint(frame);
    }
}
