package dalvofen;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

// Leaving one field of a pad-stack dialog row applies the row to the pad.
final class DiaFocusListener implements FocusListener
{
  private PadStackDialog dialog;
  private int row;

  DiaFocusListener(PadStackDialog owner, int row) {
    dialog = owner;
    this.row = row;
  }

  public final void focusGained(FocusEvent e) {
  }

  public final void focusLost(FocusEvent e) {
    dialog.updatePadFromRow(row);
  }
}
