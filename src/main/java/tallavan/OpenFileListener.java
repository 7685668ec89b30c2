package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Open: opens a design of the project.
 */
final class OpenFileListener implements ActionListener {

    private PCB frame;

    OpenFileListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.openDesign();
    }
}
