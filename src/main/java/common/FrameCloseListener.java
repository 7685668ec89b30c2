/*
 * Disposes the library frame it was built with whenever its action fires, such as a press of the
 * frame's OK button.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameCloseListener implements ActionListener   
{
  private LibraryFrame  frame;

  FrameCloseListener(LibraryFrame lw)
  {
    frame = lw;
  }
 
  public final void actionPerformed(ActionEvent event)
     {
        frame.dispose();
     }
  

}
