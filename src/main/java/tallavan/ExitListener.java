/*
 * Ends the Java process with exit status 0 as soon as File > Exit fires; nothing else runs first
 * in this handler.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Exit: ends the program.
 */
final class ExitListener implements ActionListener {

    private PCB frame;

    ExitListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
