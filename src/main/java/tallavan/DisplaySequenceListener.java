/*
 * Forwards Setting > Display Sequency to the frame's showDisplayOrder; the listener holds nothing
 * but the frame it was built with.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Setting > Display Sequency.
 */
final class DisplaySequenceListener implements ActionListener {

    private PCB frame;

    DisplaySequenceListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.showDisplayOrder();
    }
}
