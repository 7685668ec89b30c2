/*
 * Forwards Help > Contents to the frame's showHelp; the listener keeps only the frame it was built
 * with.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Contents.
 */
final class ContentsListener implements ActionListener {

    private PCB frame;

    ContentsListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.showHelp();
    }
}
