/*
 * Handles the context-menu commands for a path item: starting point editing, setting a value from
 * a prompted pair, gluing, ungluing and deleting. Glue, Unglue and Delete act on the board's
 * current path rather than on the item given to the constructor, and every command ends in a
 * repaint.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import common.FileUtil;
import common.PathItem;

final class LineMenuListener implements ActionListener {
    private PathItem item;
    private String label;
    private BoardPanel board;

    LineMenuListener(BoardPanel board, PathItem item, String label) {
        this.board = board;
        this.item = item;
        this.label = label;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String command;
        PathItem selected;
        if ((command = event.getActionCommand()).equals("Edit points")) {
            selected = this.item;
            // The item is hidden while its points are edited, and recordEdit receives kind 11 with
            // that item.
            this.item.hidden = true;
            this.board.recordAction(1218);
            this.board.recordEdit(11, selected);
        } else {
            Point2D value;
            if (command.equals("Line Width")) {
                if ((value = FileUtil.readPair("Enter line width " + this.label, this.board.owner)) != null) {
                    this.board.recordEdit(11, this.item);
                    // Only the X of the entered pair is used and it is cast to int, so 5.9 becomes
                    // 5.
                    double width = value.getX();
                    this.item.setLayer((int) width);
                }
            } else if (command.equals("Glue")) {
                this.board.board.current.glued = true;
                // Both Glue and Unglue also clear locked.
                this.board.board.current.locked = false;
            } else if (command.equals("Unglue")) {
                this.board.board.current.glued = false;
                this.board.board.current.locked = false;
            } else if (command.equals("Delete")) {
                // The current path leaves its layer, then the reference held in current is dropped.
                synchronized (this.board.copperMap) {
                    // Holding copperMap's monitor during the loop keeps other code that locks it
                    // from changing the map while its values are walked.
                    for (Object layer : this.board.copperMap.values()) {
                        ((common.Layer) layer).paths.remove(this.board.board.current);
                    }
                }
                this.board.board.current = null;
                this.board.recordAction(1);
            }
        }

        this.board.repaint();
    }
}
