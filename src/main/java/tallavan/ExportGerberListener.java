package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Export Gerber: the Gerber and NC drill export window.
 */
final class ExportGerberListener implements ActionListener {

    private PCB frame;

    ExportGerberListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        // TODO: Gerber export window (issue 17)
    }
}
