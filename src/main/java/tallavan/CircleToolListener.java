/*
 * Routes the Circle button to the frame with tool code 20, on whichever layer the layer combo box
 * shows at the moment of the click.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Circle button: draws circles on the chosen layer.
 */
final class CircleToolListener implements ActionListener {

    private PCB frame;

    CircleToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.selectDrawTool((String) frame.layerCombo.getSelectedItem(), 20);
    }
}
