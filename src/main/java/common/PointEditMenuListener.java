/*
 * Handles the pop-up menu for a PathItem opened at a vertex. Layer switching and entering
 * point-edit mode are handled here; every other command goes to DrawingPanel.applyRegionCommand
 * together with the stored index.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

final class PointEditMenuListener implements ActionListener {

    private PathItem polyline;
    private MouseEvent mouseEvent;
    private int index;
    private DrawingPanel canvas;

    PointEditMenuListener(DrawingPanel q, PathItem item, MouseEvent event, int i) {
        canvas = q;
        polyline = item;
        mouseEvent = event;
        index = i;

    }

    public final void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();

        if (actionCommand.equals("Switch layer")) {
            canvas.showSelectionMenu((Object) polyline, mouseEvent);
        } else if (actionCommand.equals("Edit points")) {
            // The path stays hidden while tool 300 is active, until PointMenuListener's Exit
            // command clears hidden and locked again. The edit is recorded after the tool switch.
            polyline.hidden = true;
            canvas.setTool(300);
            canvas.recordEdit(11, polyline);
        } else {
            DrawingPanel.applyRegionCommand(canvas, actionCommand, polyline, index);
        }

        canvas.repaint();
    }
}
