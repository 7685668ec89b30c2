package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitComboListener implements ActionListener {

    private DalvoFen frame;

    UnitComboListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The snap field is converted while unitMode still holds the old unit, as snapToMil and
        // snapToMm require; then the grid combo is refilled with the new unit's sizes.
        Object item = frame.unitCombo.getSelectedItem();
        if ("Unit mil".equals(item) && frame.unitMode == 0) {
            DalvoFen.snapToMil(frame);
            frame.unitMode = 1;
            frame.canvas.unitMode = 1;
            frame.gridCombo.removeAllItems();
            for (int i = 0; i < frame.milSizes.size(); i++) {
                frame.gridCombo.addItem(frame.milSizes.get(i));
            }
            frame.gridCombo.setSelectedItem("50mil");
        } else if ("Unit mm".equals(item) && frame.unitMode == 1) {
            DalvoFen.snapToMm(frame);
            frame.unitMode = 0;
            frame.canvas.unitMode = 0;
            frame.gridCombo.removeAllItems();
            for (int i = 0; i < frame.mmSizes.size(); i++) {
                frame.gridCombo.addItem(frame.mmSizes.get(i));
            }
            frame.gridCombo.setSelectedItem("1.0mm");
        }
        frame.canvas.repaint();
    }
}
