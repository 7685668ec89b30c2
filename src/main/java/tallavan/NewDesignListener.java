package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > New: asks to save, then starts a design with the chosen number of conductors.
 */
final class NewDesignListener implements ActionListener {

    private PCB frame;

    NewDesignListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.startNewDesign();
    }
}
