package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Enter in one field of a pad-stack dialog row applies the row to the pad.
final class CheckIcon implements ActionListener
{
  private FootprintDialog2 dialog;
  private int row;

  CheckIcon(FootprintDialog2 owner, int row) {
    dialog = owner;
    this.row = row;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.updatePadFromRow(row);
  }
}
