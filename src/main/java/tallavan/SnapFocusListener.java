package tallavan;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Snap field, focus lost: applies the snap size.
 */
final class SnapFocusListener implements FocusListener {

    private PCB frame;

    SnapFocusListener(PCB frame) {
        this.frame = frame;
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        frame.applyGridSize();
    }
}
