/*
 * Handles the commands of a circle's pop-up menu. Each command reads input through FileUtil
 * dialogs where it needs to, records an undo entry on the canvas, changes the circle, and every
 * path ends with a repaint. The listener keeps the canvas, the circle, the mouse event that raised
 * the menu, a label appended to each prompt and a mode flag, all given at construction.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

final class CircleMenuListener implements ActionListener {

    private CircleShape circle;
    private MouseEvent mouseEvent;
    private String label;
    /**
     * Mode flag given at construction; the diameter branch reads it only when canvas.mode is
     * neither 3 nor 0.
     */
    private int mode;
    private DrawingPanel canvas;

    CircleMenuListener(DrawingPanel q, CircleShape shape, MouseEvent event, String s, int flag) {
        canvas = q;
        circle = shape;
        mouseEvent = event;
        label = s;
        mode = flag;
    }

    public final void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        if (actionCommand.equals("Switch layer")) {
            System.out.println("Pop Edit Circle here");
            // Passes the stored mouse event to the layer menu, not the menu's own action event.
            canvas.showSelectionMenu(circle, mouseEvent);
        } else if (actionCommand.equals("Center position")) {
            Point2D p1 = FileUtil.readPair("Enter X,Y " + label, canvas.mode);

            // A null pair leaves both the circle and the undo list unchanged. Code 11 is the
            // number that ObjectUndoEdit treats as a changed item restored from its snapshot, so
            // it is recorded before the circle changes.
            if (p1 != null) {
                canvas.recordEdit(11, circle);
                circle.setCenter(p1.getX(), p1.getY());
            }
        } else if (actionCommand.equals("Diameter")) {
            Point2D p2 = FileUtil.readPair("Enter diameter " + label, canvas.mode);
            if (p2 != null) {
                canvas.recordEdit(11, circle);
                double d = p2.getX();
                // canvas.mode picks the range first: if it is 3 or 0, the value must lie from 5 to
                // 10000, so 20 gives radius 10 and 3 only shows a message. Otherwise the
                // listener's own mode picks the 127 to 254000 range. In every branch the undo
                // entry is already recorded before this check.
                if (canvas.mode == 3 || canvas.mode == 0) {
                    if (d > 10000.0)
                        JOptionPane.showMessageDialog(null, "Maximum value is 10000 mil");
                    else if (d < 5.0)
                        JOptionPane.showMessageDialog(null, "Minimum value is 5 mil");
                    else
                        circle.setRadius(d / 2D);
                } else if (mode == 1) {
                    if (d > 254000.0)
                        JOptionPane.showMessageDialog(null, "Maximum value is 10000 mil");
                    else if (d < 127.0)
                        JOptionPane.showMessageDialog(null, "Minimum value is 5 mil");
                    else
                        circle.setRadius(d / 2D);
                } else if (mode == 0) {
                    if (d > 254000.0)
                        JOptionPane.showMessageDialog(null, "Maximum value is 254mm");
                    else if (d < 127.0)
                        JOptionPane.showMessageDialog(null, "Minimum value is 0.127mm");
                    else
                        circle.setRadius(d / 2D);
                }
            }
        } else if (actionCommand.equals("Filled/Unfilled")) {
            canvas.recordEdit(11, circle);
            // Flips the fill flag, recorded as a change so that undo can put the earlier flag
            // back.
            if (circle.filled)
                circle.filled = false;
            else
                circle.filled = true;
        } else if (actionCommand.equals("Line Width")) {
            Point2D p3 = FileUtil.readPair("Enter line width " + label, canvas.mode);

            if (p3 != null) {
                canvas.recordEdit(11, circle);
                // The entered X value is truncated to int and passed to setLayer, so 2.9 becomes
                // 2.
                double layer = p3.getX();
                circle.setLayer((int) layer);
            }
        } else if (actionCommand.equals("Copy")) {
            canvas.beginCircleEdit(circle);
        } else if (actionCommand.equals("Delete")) {
            canvas.removeCircle(circle);
        }
        canvas.repaint();
    }
}
