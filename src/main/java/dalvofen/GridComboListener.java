package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GridComboListener implements ActionListener {

    private DalvoFen frame;

    GridComboListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // "1.0mm" is 1000 units and "50mil" 1270 (25.4 a mil). The suffix decides, so the
        // selections made while the unit combo refills this combo are read correctly. A null or
        // unreadable entry leaves the grid as it was.
        Object item = frame.gridCombo.getSelectedItem();
        if (item == null) {
            return;
        }
        String text = item.toString();
        try {
            double spacing;
            if (text.endsWith("mm")) {
                spacing = Double.parseDouble(text.substring(0, text.length() - 2)) * 1000.0;
            } else if (text.endsWith("mil")) {
                spacing = Double.parseDouble(text.substring(0, text.length() - 3)) * 25.4;
            } else {
                return;
            }
            frame.canvas.setGridSpacing((int) Math.rint(spacing));
            frame.canvas.repaint();
        } catch (NumberFormatException e) {
        }
    }
}
