/*
 * Starts tool 25: startTool makes sure the current layer has a Layer and installs a new width-5
 * draft path on layer 100.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.PathItem;

final class PolygonToolListener implements ActionListener {

    private DalvoFen frame;

    PolygonToolListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.frame.canvas.draftShape = new PathItem();
        this.frame.canvas.draftShape.width = 5;
        this.frame.canvas.startTool(25);
    }
}
