/*
 * Handles the pop-up menu of a rectangle held as a PathItem whose first four points form its
 * sides. Size and center commands read values through FileUtil dialogs and record an undo entry
 * with code 11 before changing the shape. Move segment picks the side nearest the click and hands
 * it to the canvas as a drag under tool 309. Other commands go to applyRegionCommand.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

final class RectMenuListener implements ActionListener {

    private PathItem polyline;
    private MouseEvent mouseEvent;
    private String label;
    private double pointX;
    private double pointY;
    private int index;
    private DrawingPanel canvas;

    RectMenuListener(DrawingPanel q, PathItem item, MouseEvent event, String s, double d, double d1, int i) {
        canvas = q;
        polyline = item;
        mouseEvent = event;
        label = s;
        pointX = d;
        pointY = d1;
        index = i;
    }

    public final void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();

        if (actionCommand.equals("Switch layer")) {
            canvas.showSelectionMenu((Object) polyline, mouseEvent);
        } else if (actionCommand.equals("Width, Height")) {
            Point2D p1 = FileUtil.readPair("Input width,height " + label, canvas.mode);
            if (p1 != null) {
                canvas.recordEdit(11, polyline);
                // Height is set from the Y value before width is set from the X value.
                FileUtil.setHeight(polyline, p1.getY());
                FileUtil.setWidth(polyline, p1.getX());
            }
        } else if (actionCommand.equals("Height")) {
            Point2D p2 = FileUtil.readPair("Input height " + label, canvas.mode);

            if (p2 != null) {
                canvas.recordEdit(11, polyline);
                // Single-value prompts use the X of the returned pair.
                FileUtil.setHeight(polyline, p2.getX());
            }
        } else if (actionCommand.equals("Width")) {
            Point2D p3 = FileUtil.readPair("Input width " + label, canvas.mode);
            if (p3 != null) {
                canvas.recordEdit(11, polyline);
                FileUtil.setWidth(polyline, p3.getX());
            }
        } else if (actionCommand.equals("Center point position")) {
            Point2D p4 = FileUtil.readPair("Enter center X,Y " + label, canvas.mode);
            if (p4 != null) {
                canvas.recordEdit(11, polyline);
                Line2D l1 = new Line2D.Double();
                Point2D b1 = FileUtil.centerOf(polyline);

                // A null center leaves the shape unchanged, although the edit has already been
                // recorded.
                if (b1 != null) {
                    // Shifts point 3 by the offset from the current center to the requested one
                    // and passes the result to setCenter. With center (10,10), point 3 at (5,5)
                    // and input (20,10), d1 = 10 + 5 = 15 and d2 = 0 + 5 = 5.
                    double d1 = (p4.getX() - b1.getX()) + ((Point2D) polyline.points.get(3)).getX();
                    double d2 = (p4.getY() - b1.getY()) + ((Point2D) polyline.points.get(3)).getY();
                    FileUtil.setCenter(polyline, d1, d2);
                }
            }
        } else if (actionCommand.equals("Move segment")) {
            Point2D extraP = new Point2D.Double();
            Point2D extraP2 = new Point2D.Double();

            // pick the side of the rectangle closest to the click
            for (int i = 0; i < 4; i++) {
                Point2D p1 = (Point2D) polyline.points.get(i);
                Point2D p2;
                // Side 3 closes the loop, running from point 3 back to point 0.
                if (i == 3)
                    p2 = (Point2D) polyline.points.get(0);
                else
                    p2 = (Point2D) polyline.points.get(i + 1);
                double xx = pointX;
                double yy = pointY;
                double scale = canvas.state.tolerance;
                Line2D.Double l1 = new Line2D.Double(p1, p2);
                // The pick distance is 4 divided by the canvas tolerance, so a tolerance of 2
                // accepts clicks within 2 units of a side. The first side in range wins.
                if (Math.abs(l1.ptSegDist(xx, yy)) < 4.0D / scale) {
                    // The chosen side's end points and the shape are handed to the canvas for the
                    // drag tool.
                    canvas.dragStart = p1;
                    canvas.dragEnd = p2;
                    canvas.draftShape = polyline;
                    canvas.recordEdit(11, polyline);
                    polyline.locked = false;
                    canvas.setTool(309);
                    break;
                }
            }
            canvas.repaint();
            // Returns after its own repaint, so the shared repaint below is skipped.
            return;
        } else {
            DrawingPanel.applyRegionCommand(canvas, actionCommand, polyline, index);
        }
        canvas.repaint();
    }
}
