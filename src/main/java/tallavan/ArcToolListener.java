package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Arc button: draws arcs on the chosen layer.
 */
final class ArcToolListener implements ActionListener {

    private PCB frame;

    ArcToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.selectDrawTool((String) frame.layerCombo.getSelectedItem(), 22);
    }
}
