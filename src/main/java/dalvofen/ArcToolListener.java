/*
 * Starts the arc tool: installs an empty draft arc, then startTool(22) selects tool 22 and puts a
 * new draft arc on layer 100.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.ArcShape;

final class ArcToolListener implements ActionListener {

    private DalvoFen frame;

    ArcToolListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.frame.canvas.draftArc = new ArcShape();
        this.frame.canvas.startTool(22);
    }
}
