/*
 * Passes the menu action to the frame's showPadTextSettings; the frame given at construction is
 * its only state.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Setting > Pad textSize/visible.
 */
final class PadSettingListener implements ActionListener {

    private PCB frame;

    PadSettingListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.showPadTextSettings();
    }
}
