package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Setting > Add PCB Layer: adds one conductor layer.
 */
final class AddLayerListener implements ActionListener {

    private PCB frame;

    AddLayerListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.addConductorLayer();
    }
}
