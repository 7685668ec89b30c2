package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Snap field, Enter: applies the snap size.
 */
final class SnapFieldListener implements ActionListener {

    private PCB frame;

    SnapFieldListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.applyGridSize();
    }
}
