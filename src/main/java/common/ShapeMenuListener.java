/*
 * Handles the pop-up menu of an ArcShape: edit mode, center and diameter input, line width,
 * mirroring, rotation, copy and delete. Most changes record an undo entry with code 11 first.
 * Mirroring moves the arc's start, end and mid points in place and then calls recalculateArc,
 * while rotation goes through canvas.rotateItem. Every command ends in a repaint.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

final class ShapeMenuListener implements ActionListener {

    private ArcShape arc;
    private MouseEvent mouseEvent;
    private String label;
    private DrawingPanel canvas;

    ShapeMenuListener(DrawingPanel q, ArcShape arcShape, MouseEvent event, String s) {
        canvas = q;
        arc = arcShape;
        mouseEvent = event;
        label = s;
    }

    public final void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();

        if (actionCommand.equals("Switch layer")) {
            canvas.showSelectionMenu(arc, mouseEvent);
        } else if (actionCommand.equals("Edit")) {
            // The arc stays hidden while tool 304 edits it. The change is recorded after the tool
            // switch.
            arc.hidden = true;
            canvas.setTool(304);
            canvas.recordEdit(11, arc);
        } else if (actionCommand.equals("Set Center Position")) {
            // Any exception while reading or applying the input is caught and reported in a
            // message dialog.
            try {
                Point2D p1 = FileUtil.readPair("Enter position in X,Y " + label, canvas.mode);

                if (p1 != null) {
                    canvas.recordEdit(11, arc);
                    arc.setCenter(p1.getX(), p1.getY());
                }
            } catch (Exception exception) {
                JOptionPane.showMessageDialog(null, "Number format exception ! ");
            }
        } else if (actionCommand.equals("Set Diameter")) {
            try {
                Point2D p2 = FileUtil.readPair("Enter Diameter " + label, canvas.mode);

                if (p2 != null) {
                    canvas.recordEdit(11, arc);
                    // Halves the entered X value with no range check, so 30 gives radius 15.
                    arc.setRadius(p2.getX() / 2.0);
                }
            } catch (Exception exception1) {
                JOptionPane.showMessageDialog(null, "Number format exception !");
            }
        } else if (actionCommand.equals("Line Width")) {
            Point2D p3 = FileUtil.readPair("Enter line width " + label, canvas.mode);
            if (p3 != null) {
                canvas.recordEdit(11, arc);
                double d = p3.getX();
                // Truncated to int before setLayer, so 1.7 becomes 1.
                int i = (int) d;
                arc.setLayer(i);
            }
        } else if (actionCommand.equals("Mirror X")) {
            canvas.recordEdit(11, arc);
            Point2D p4 = arc.startPoint;
            Point2D p6 = arc.endPoint;
            Point2D p8 = arc.midPoint;
            double cx = arc.getCenterX();
            // Reflects each point about the vertical line through the center, so with cx 10 an x
            // of 4 becomes 16. The arc's own point objects are changed in place, before
            // recalculateArc runs.
            p4.setLocation(2D * cx - p4.getX(), p4.getY());
            p6.setLocation(2D * cx - p6.getX(), p6.getY());
            p8.setLocation(2D * cx - p8.getX(), p8.getY());
            arc.recalculateArc();
        } else if (actionCommand.equals("Mirror Y")) {
            canvas.recordEdit(11, arc);
            Point2D p5 = arc.startPoint;
            Point2D p7 = arc.endPoint;
            Point2D p9 = arc.midPoint;
            double cy = arc.getCenterY();
            // Mirrors about the horizontal line through the center, y becoming 2*cy - y.
            p5.setLocation(p5.getX(), 2D * cy - p5.getY());
            p7.setLocation(p7.getX(), 2D * cy - p7.getY());
            p9.setLocation(p9.getX(), 2D * cy - p9.getY());
            arc.recalculateArc();
        } else if (actionCommand.equals("Rotate 90")) {
            canvas.rotateItem(arc, 90D);
        } else if (actionCommand.equals("Rotate value")) {
            try {
                double d1 = FileUtil.readAngle();
                // Only angles strictly between -360 and 360 are applied, so 360 is ignored and 45
                // rotates. A failed read is swallowed without a message.
                if (d1 < 360D && d1 > -360D)
                    canvas.rotateItem(arc, d1);
            } catch (Exception ex) {
            }

        } else if (actionCommand.equals("Copy")) {
            canvas.beginArcEdit(arc);
        } else if (actionCommand.equals("Delete")) {
            canvas.removeArc(arc);
        }
        canvas.repaint();
    }
}
