/*
 * Switches the board view to its hole tool each time the button fires.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hole button: places non-plated holes.
 */
final class HoleToolListener implements ActionListener {

    private PCB frame;

    HoleToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.boardView.setActiveTool(BoardPanel.HOLE_TOOL);
    }
}
