package tallavan;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the right-hand panel 260 pixels wide when the window is resized.
 */
final class ResizeListener extends ComponentAdapter {

    private PCB frame;

    ResizeListener(PCB frame) {
        this.frame = frame;
    }

    public void componentResized(ComponentEvent e) {
        frame.adjustDivider();
    }
}
