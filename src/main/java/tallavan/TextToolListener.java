package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Text button: places texts on the chosen layer.
 */
final class TextToolListener implements ActionListener {

    private PCB frame;

    TextToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.selectDrawTool((String) frame.layerCombo.getSelectedItem(), 23);
    }
}
