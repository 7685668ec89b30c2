/*
 * Handles the context-menu commands for one segment item. Edit points, Properties, Glue and Unglue
 * first push an undo state of kind 107, whose undo in UndoStackEdit restores the segment's saved
 * fields and zone placement; Delete is passed to BoardPanel.removeSegment.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;

import common.SegmentItem;

final class ObjectMenuListener implements ActionListener {
    private SegmentItem item;
    private BoardPanel board;

    ObjectMenuListener(BoardPanel board, SegmentItem item) {
        this.board = board;
        this.item = item;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String command;
        if ((command = event.getActionCommand()).equals("Edit points")) {
            this.board.pushUndoState(107, this.item);
            BoardPanel.setSelection(this.board);
            // Points become editable and the item unlocked only after the selection is reset, and
            // recordAction then gets 1221.
            this.item.editingPoints = true;
            this.item.locked = false;
            this.board.recordAction(1221);
            this.board.repaint();
        } else if (command.equals("Properties")) {
            ArrayList layers = TreeModelChangeListener.buildLayerList(this.board.layerList);
            this.board.pushUndoState(107, this.item);
            PinSelectDialog dialog;
            JFrame owner = new JFrame();
            (dialog = new PinSelectDialog(owner, true, this.board.trackGroups, this.item, layers)).setVisible(true);
            owner.dispose();
        } else if (command.equals("Glue")) {
            this.board.pushUndoState(107, this.item);
            this.item.glued = true;
            // Glue and Unglue both leave the item unlocked.
            this.item.locked = false;
        } else if (command.equals("Unglue")) {
            this.board.pushUndoState(107, this.item);
            this.item.glued = false;
            this.item.locked = false;
        } else if (command.equals("Delete")) {
            BoardPanel.removeSegment(this.board, this.item);
        }

        this.board.repaint();
    }
}
