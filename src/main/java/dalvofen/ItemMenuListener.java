/*
 * Handles the pad-array popup by comparing the action command with exact strings, so menu texts
 * must match; an unknown command only repaints. Every branch works on the footprint and data fixed
 * at construction, and all end by repainting the canvas and giving it focus.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import common.ComponentUtils;

/**
 * The pad-array popup of the footprint canvas: Properties, Edit Array, Rotate 90, Rotate value,
 * Copy and Delete. Every change but Copy and Delete is recorded (21) before it is made.
 */
final class ItemMenuListener implements ActionListener {

    private FootprintCanvas canvas;
    private FootprintData data;
    private Footprint footprint;

    ItemMenuListener(FootprintCanvas canvas, FootprintData data, Footprint footprint, FootprintCanvas owner) {
        this.canvas = canvas;
        this.data = data;
        this.footprint = footprint;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();
        if (command.equals("Properties")) {
            canvas.recordFootprintEdit(21, data, footprint);
            JFrame frame = new JFrame();
            // The dialog is modal, so setVisible blocks until it closes; only then is the
            // throwaway owner frame disposed.
            PadStackDialog dialog = new PadStackDialog(frame, true, data, footprint, 0, 0, canvas.unitMode);
            dialog.setVisible(true);
            frame.dispose();
        } else if (command.equals("Edit Array")) {
            // "copies, pitch, number step"; the pitch is in the canvas unit (mm or mil).
            String unit = canvas.unitMode == 0 ? "mm" : "mil";
            // Pitch is kept in internal units: 2.54 mm times 1000 and 100 mil times 25.4 both give
            // 2540, so the prompt divides by the factor and the parse multiplies back.
            double factor = canvas.unitMode == 0 ? 1000.0 : 25.4;
            String text = JOptionPane.showInputDialog("Copies, pitch (" + unit + "), number step",
                    footprint.copies + "," + footprint.stepX / factor + "," + footprint.numberStep);
            if (text != null) {
                try {
                    String[] values = text.split(",");
                    int copies = Integer.parseInt(values[0].trim());
                    double pitch = Double.parseDouble(values[1].trim()) * factor;
                    int step = Integer.parseInt(values[2].trim());
                    // Recorded only after all three values parse, so an entry with too few fields
                    // or non-numbers is dropped by the catch with nothing recorded or changed.
                    canvas.recordFootprintEdit(21, data, footprint);
                    footprint.copies = copies;
                    footprint.stepX = pitch;
                    footprint.numberStep = step;
                    ComponentUtils.replicateComponent(footprint);
                } catch (Exception e) {
                }
            }
        } else if (command.equals("Rotate 90")) {
            canvas.recordFootprintEdit(21, data, footprint);
            FootprintCanvas.rotateBy90(footprint);
        } else if (command.equals("Rotate value")) {
            canvas.recordFootprintEdit(21, data, footprint);
            FootprintCanvas.rotateByValue(footprint);
        } else if (command.equals("Copy")) {
            canvas.loadFootprint(footprint);
        } else if (command.equals("Delete")) {
            // deleteSelected takes no argument, so it acts on the canvas selection, not on the
            // footprint held here.
            canvas.deleteSelected();
        }
        canvas.repaint();
        canvas.requestFocus();
    }
}
