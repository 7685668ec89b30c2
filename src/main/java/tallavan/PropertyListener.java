package tallavan;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property changes of the board: the board is painted again.
 */
final class PropertyListener implements PropertyChangeListener {

    private PCB frame;

    PropertyListener(PCB frame) {
        this.frame = frame;
    }

    public void propertyChange(PropertyChangeEvent e) {
        frame.boardView.repaint();
    }
}
