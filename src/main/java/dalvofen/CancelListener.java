package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Cancel closes the pad-stack dialog without copying the working footprint back.
final class CancelListener implements ActionListener
{
  private PadStackDialog dialog;

  CancelListener(PadStackDialog owner) {
    dialog = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
