package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > SaveAs: saves the design under a new entry name.
 */
final class SaveAsListener implements ActionListener {

    private PCB frame;

    SaveAsListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.saveAs();
    }
}
