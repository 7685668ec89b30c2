/*
 * Shows a one-entry popup menu at the mouse position over the package combo, naming the selected
 * package. Both press and release are handled, because platforms differ in which of the two they
 * treat as the popup trigger.
 */
package common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

final class LibraryPopupListener extends MouseAdapter
{
  private LibraryFrame frame;
  LibraryPopupListener(LibraryFrame lw)
  {
     frame = lw;
  }
  /**
   * The menu is emptied and rebuilt on each trigger, so it never keeps an earlier entry.
   */
  public final void mousePressed(MouseEvent event)
  {

        if(event.isPopupTrigger())
        {
            frame.popupMenu.removeAll();

            int i = frame.packageCombo.getSelectedIndex();
            // With no selection the menu has already been emptied but is not shown.
            if(i<0)return;
            // The entry text comes from the label component at the selected index, the same place
            // the other library listeners read package names.
            JLabel lb = (JLabel)frame.packageCombo.getComponent(i);
           
            JMenuItem mi = new JMenuItem(lb.getText());
            frame.popupMenu.add(mi);
            frame.popupMenu.show(frame.packageCombo, event.getX(), event.getY());
        }
  }


  public final void mouseReleased(MouseEvent event)
  {

        if(event.isPopupTrigger())
        {
            frame.popupMenu.removeAll();
            int i = frame.packageCombo.getSelectedIndex();
            if(i<0)return;
            JLabel lb = (JLabel)frame.packageCombo.getComponent(i);
            
            JMenuItem mi = new JMenuItem(lb.getText());
            frame.popupMenu.add(mi);
            frame.popupMenu.show(frame.packageCombo, event.getX(), event.getY());

        }
  }

}
