/*
 * Toolbar twin of File > Open; it calls the frame's openDesign in the same way.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Open button.
 */
final class OpenToolListener implements ActionListener {

    private PCB frame;

    OpenToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.openDesign();
    }
}
