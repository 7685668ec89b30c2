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
  private FootprintDialog2 dialog;

  // construction
  OkListener(FootprintDialog2 owner) {
    // On click, copies the working footprint into the source, so every source pad takes the
    // working first pad, then disposes the dialog.
    dialog = owner;
  }

  // occurs when control is clicked
  public final void actionPerformed(ActionEvent e) {
    // copy the footprint
    FootprintDialog2.copyFootprint(dialog.sourceFootprint, dialog.workFootprint);
    // close the dialog
    dialog.dispose();
  }
}
