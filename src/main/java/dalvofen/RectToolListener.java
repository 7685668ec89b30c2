/*
 * Starts the rectangle tool: startTool(21) selects tool 21, makes sure the current layer has a
 * Layer, and installs a new draft path on layer 100.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.PathItem;

final class RectToolListener implements ActionListener {

    private DalvoFen frame;

    RectToolListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.frame.canvas.draftRectangle = new PathItem();
        this.frame.canvas.draftRectangle.width = 1;
        this.frame.canvas.startTool(21);
    }
}
