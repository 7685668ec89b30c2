/*
 * Disposes the PCB window when File > Close fires; it calls dispose, whereas Exit calls
 * System.exit.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Close: closes the PCB window.
 */
final class CloseListener implements ActionListener {

    private PCB frame;

    CloseListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.dispose();
    }
}
