package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// A new shape in a pad-stack dialog row shows that shape's fields and applies the row.
final class ShapeComboListener implements ActionListener
{
  private PadStackDialog dialog;
  private int row;

  ShapeComboListener(PadStackDialog owner, int row) {
    dialog = owner;
    this.row = row;
  }

  public final void actionPerformed(ActionEvent e) {
    PadRow p = (PadRow)dialog.rows.get(row);
    dialog.setRowControlsVisible(p.shapeCombo.getSelectedIndex(), row);
    dialog.updatePadFromRow(row);
  }
}
