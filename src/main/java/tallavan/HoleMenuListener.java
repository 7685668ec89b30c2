/*
 * Handles the context-menu commands for one hole: setting its diameter or center from a prompt,
 * gluing, ungluing and deleting it. Each change except Delete first calls pushUndoState with kind
 * 106 and the hole, the kind UndoStackEdit undoes by copying the saved position, radius and flags
 * back, and then clears pending. The board is repainted after any command.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import common.FileUtil;

final class HoleMenuListener implements ActionListener {
    private String label;
    private int unit;
    private Hole hole;
    private BoardPanel board;

    HoleMenuListener(BoardPanel board, String label, int unit, Hole hole) {
        this.board = board;
        this.label = label;
        this.unit = unit;
        this.hole = hole;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String command;
        double diameter;
        // The command text must include the label exactly as it was passed in.
        if ((command = event.getActionCommand()).equals("Set hole dia " + this.label)) {
            String input;
            if ((input = FileUtil.promptInput("Input hole dia " + this.label)) != null) {
                try {
                    // parseDouble runs before pushUndoState, so a non-number ends in the empty
                    // catch with no undo entry and no change.
                    diameter = Double.parseDouble(input);
                    // Unit 0 scales the typed value by 1000, any other unit by 25.4, and the
                    // radius is half the result: 0.8 gives 800 and radius 400 for unit 0, while 10
                    // gives 254 and radius 127 otherwise.
                    if (this.unit == 0) {
                        diameter *= 1000.0D;
                        this.board.pushUndoState(106, this.hole);
                        this.hole.setRadius(diameter / 2.0D);
                        this.hole.pending = false;
                    } else {
                        diameter *= 25.4D;
                        this.board.pushUndoState(106, this.hole);
                        this.hole.setRadius(diameter / 2.0D);
                        this.hole.pending = false;
                    }
                } catch (Exception e) {
                }
            }
        } else {
            Point2D center;
            if (command.equals("Set center position (X,Y)")) {
                if ((center = FileUtil.readPair("Set center position (X,Y) " + this.label, this.board.owner)) != null) {
                    this.board.pushUndoState(106, this.hole);
                    this.hole.setPosition(center.getX(), center.getY());
                    this.hole.pending = false;
                }
            } else if (command.equals("Glue")) {
                this.board.pushUndoState(106, this.hole);
                this.hole.glued = true;
                this.hole.pending = false;
            } else if (command.equals("Unglue")) {
                this.board.pushUndoState(106, this.hole);
                this.hole.glued = false;
                this.hole.pending = false;
            } else if (command.equals("Delete")) {
                // Deletion goes through BoardPanel.removeHole; no undo state is pushed here.
                BoardPanel.removeHole(this.board, this.hole);
            }
        }

        this.board.repaint();
    }
}
