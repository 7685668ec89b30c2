/*
 * Starts placing a single-layer rectangular pad. Layer 19 becomes the active layer in the frame,
 * the combo box and the canvas, and the draw buttons are refreshed. The canvas then builds a 1520
 * by 3040 template at angle 0 that follows the mouse in mode 1000.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

final class SmdRectPadListener implements ActionListener {

    private DalvoFen frame;

    SmdRectPadListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.frame.activeTool = 19;
        String string = FileUtil.layerName(frame.activeTool);
        frame.footprintCombo.setSelectedItem(string);
        DalvoFen.orderLayerList(frame.elements, string);
        frame.canvas.currentLayer = frame.activeTool;
        DalvoFen.updateDrawButtons(frame);
        frame.canvas.createSmdRectPadFootprint();
    }
}
