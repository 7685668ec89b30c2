package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Enter in one field of a pad-stack dialog row applies the row to the pad.
final class DiaActionListener implements ActionListener
{
  private PadStackDialog dialog;
  private int row;

  DiaActionListener(PadStackDialog owner, int row) {
    dialog = owner;
    this.row = row;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.updatePadFromRow(row);
  }
}
