/*
 * Runs the shared update check with the "LIB" key when the menu item fires.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Check Library update.
 */
final class LibraryUpdateListener implements ActionListener {

    private PCB frame;

    LibraryUpdateListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        common.FileUtil.checkForUpdate("LIB");
    }
}
