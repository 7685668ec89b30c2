package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Footprint button: places a part picked from a library.
 */
final class FootprintToolListener implements ActionListener {

    private PCB frame;

    FootprintToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.placeFootprint();
    }
}
