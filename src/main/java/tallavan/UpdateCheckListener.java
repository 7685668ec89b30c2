/*
 * Runs the shared update check under the fixed name "EDA" on each click; the event is not read.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Check software update.
 */
final class UpdateCheckListener implements ActionListener {

    private PCB frame;

    UpdateCheckListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        common.FileUtil.checkForUpdate("EDA");
    }
}
