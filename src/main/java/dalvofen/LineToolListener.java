/*
 * Starts the polyline tool: startTool(24) selects tool 24, makes sure the current layer has a
 * Layer, and installs a new width-4 draft path on layer 100.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.PathItem;

final class LineToolListener implements ActionListener {

    private DalvoFen frame;

    LineToolListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.frame.canvas.draftPolyline = new PathItem();
        this.frame.canvas.draftPolyline.width = 4;
        this.frame.canvas.startTool(24);
    }
}
