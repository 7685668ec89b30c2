/*
 * Starts the circle tool: sets an empty draft circle, then startTool(20) selects tool 20 and
 * installs a new draft circle on layer 100.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.CircleShape;

final class CircleToolListener implements ActionListener {

    private DalvoFen frame;

    CircleToolListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.frame.canvas.draftCircle = new CircleShape();
        this.frame.canvas.startTool(20);
    }
}
