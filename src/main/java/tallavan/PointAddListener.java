/*
 * Inserts a new point into a trace tree at a stored position: the first trace of the group is cut
 * from its parent, and a new kind-1 node copying its layer and width is put between the parent and
 * that trace.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PointAddListener implements ActionListener {
    private ItemGroup group;
    private double posX;
    private double posY;
    private BoardPanel board;

    PointAddListener(BoardPanel board, ItemGroup group, double posX, double posY) {
        this.board = board;
        this.group = group;
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String command;
        TraceNode selected;
        if ((command = event.getActionCommand()).equals("Add point") && this.group.traces.size() > 0) {
            selected = (TraceNode) this.group.traces.get(0);
            TraceNode parent = selected.getParent();
            // Detaching first lets the selected node be re-attached as the new point's child;
            // errors in the try are swallowed and no undo state is pushed.
            selected.detach();

            try {
                TraceNode point;
                (point = new TraceNode()).kind = 1;
                point.layer = selected.layer;
                point.width = selected.width;
                point.x = this.posX;
                point.y = this.posY;
                parent.addChild(point);
                point.addChild(selected);
                this.board.repaint();
            } catch (Exception e) {
            }

        }
    }
}
