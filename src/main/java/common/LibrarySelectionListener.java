/*
 * Reads the combo's selected index when a package is chosen; nothing else happens on selection.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LibrarySelectionListener implements ActionListener   
{
  private LibraryFrame frame;

  LibrarySelectionListener(LibraryFrame lw)
  {
    frame = lw;
  }

  public final void actionPerformed(ActionEvent event)
     {
        int i = frame.packageCombo.getSelectedIndex();
     }

}
