package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////////
//
//  OkListener
//
//  responds to clicks on OK button which closes the dialog after saving
//
//////////////////////////////////////////////////////////////////////////

final class OkListener implements ActionListener
{
  // variable definitions
  private PadStackDialog dialog;

  // construction
  OkListener(PadStackDialog owner) {
    // On click, copies the working footprint into the source, so every source pad takes the
    // working first pad, then disposes the dialog.
    dialog = owner;
  }

  // occurs when control is clicked
  public final void actionPerformed(ActionEvent e) {
    // copy the footprint
    PadStackDialog.copyFootprint(dialog.sourceFootprint, dialog.workFootprint);
    // close the dialog
    dialog.dispose();
  }
}
