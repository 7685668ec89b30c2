package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Layer combo: enables the shape tools that fit the layer.
 */
final class LayerComboListener implements ActionListener {

    private PCB frame;

    LayerComboListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.updateToolState();
    }
}
