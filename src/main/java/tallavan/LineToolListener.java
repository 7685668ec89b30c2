package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Line button: draws lines on the chosen layer.
 */
final class LineToolListener implements ActionListener {

    private PCB frame;

    LineToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.selectDrawTool((String) frame.layerCombo.getSelectedItem(), 24);
    }
}
