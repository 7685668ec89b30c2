/*
 * Starts the draw tool for the layer chosen in the layer combo, passing 25 where the line button
 * passes 24.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Polygon button: draws polygons on the chosen layer.
 */
final class PolygonToolListener implements ActionListener {

    private PCB frame;

    PolygonToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.selectDrawTool((String) frame.layerCombo.getSelectedItem(), 25);
    }
}
