package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GridFieldListener implements ActionListener {

    private DalvoFen frame;

    GridFieldListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Enter in the snap field applies the typed snap step.
        DalvoFen.applySnapField(frame);
    }
}
