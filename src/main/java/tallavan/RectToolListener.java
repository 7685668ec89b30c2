/*
 * Turns a button click into a draw-tool choice on the PCB frame, passing the layer name currently
 * picked in its layer combo and the fixed code 21.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rectangle button: draws rectangles on the chosen layer.
 */
final class RectToolListener implements ActionListener {

    private PCB frame;

    RectToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.selectDrawTool((String) frame.layerCombo.getSelectedItem(), 21);
    }
}
