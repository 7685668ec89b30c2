/*
 * Opens a new library package window, 600 by 500 pixels, on each menu click.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Library > Library Package: opens the library package frame.
 */
final class LibraryPackageListener implements ActionListener {

    private PCB frame;

    LibraryPackageListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        // A new frame is built every time, so repeated clicks open separate windows.
        common.LibraryFrame libraryFrame = new common.LibraryFrame();
        libraryFrame.setSize(600, 500);
        libraryFrame.setVisible(true);
    }
}
