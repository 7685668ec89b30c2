package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// A new shape in a pad-stack dialog row shows that shape's fields and applies the row.
final class ShapeComboListener implements ActionListener
{
  private FootprintDialog2 dialog;
  private int row;

  ShapeComboListener(FootprintDialog2 owner, int row) {
    dialog = owner;
    this.row = row;
  }

  public final void actionPerformed(ActionEvent e) {
    ProcessMonitor p = (ProcessMonitor)dialog.rows.get(row);
    dialog.setRowControlsVisible(p.shapeCombo.getSelectedIndex(), row);
    dialog.updatePadFromRow(row);
  }
}
