/*
 * Passes the menu action to the frame's showLayerColors; the frame given at construction is its
 * only state.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Setting > Layer color.
 */
final class LayerColorListener implements ActionListener {

    private PCB frame;

    LayerColorListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.showLayerColors();
    }
}
