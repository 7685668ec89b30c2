/*
 * Opens the frame's via-settings dialog through showViaSettings on each menu click; the event is
 * not read.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Setting > Via hole.
 */
final class ViaHoleListener implements ActionListener {

    private PCB frame;

    ViaHoleListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.showViaSettings();
    }
}
