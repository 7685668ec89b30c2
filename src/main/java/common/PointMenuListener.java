/*
 * Handles the point-editing menu for a PathItem, using the click coordinates captured at
 * construction. Delete and insert work on the point near that position within the canvas
 * tolerance. Exit returns the canvas to tool 1 and makes the path visible and unlocked again.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PointMenuListener implements ActionListener {

    private PathItem polyline;
    private double pointX;
    private double pointY;
    private DrawingPanel canvas;

    PointMenuListener(DrawingPanel q, PathItem item, double d, double d1) {
        canvas = q;
        polyline = item;
        pointX = d;
        pointY = d1;
    }

    public final void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        if (actionCommand.equals("Pull Arc")) {
            canvas.setTool(302);
            // The path is added only while gateArrays is empty, so a second Pull Arc leaves the
            // first entry in place.
            if (canvas.document.gateArrays.size() <= 0)
                canvas.document.gateArrays.add(polyline);
        } else if (actionCommand.equals("Delete point")) {
            DrawingPanel.removePointNear(polyline, pointX, pointY, canvas.state.tolerance);
        } else if (actionCommand.equals("Insert point")) {
            DrawingPanel.insertPointNear(polyline, pointX, pointY, canvas.state.tolerance);
        } else if (actionCommand.equals("Exit")) {
            canvas.setTool(1);
            polyline.locked = false;
            polyline.hidden = false;
        }
        canvas.repaint();
    }
}
