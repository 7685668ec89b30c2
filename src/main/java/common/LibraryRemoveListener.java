/*
 * On Remove, deletes the selected package from the combo, saves the remaining names with the
 * current library path, and then selects the first remaining entry.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

final class LibraryRemoveListener implements ActionListener
{
   private LibraryFrame frame;

   LibraryRemoveListener(LibraryFrame item)
   {
      frame= item;
   }
   public final void actionPerformed(ActionEvent event)
     {
        int i = frame.packageCombo.getSelectedIndex();
        // With no selection nothing is removed or saved.
        if(i<0)return;
        // The hidden path label at the same index goes too, so labels stay in step with items.
        try{ frame.packageCombo.removeItemAt(i); frame.packageCombo.remove(i);} catch(Exception e){}
        // The list is built after removal, so the saved history no longer holds the removed name.
        ArrayList v = new ArrayList();

        // calculate history
        for(i=0; i<frame.packageCombo.getItemCount();i++)
        {
             JLabel lb = (JLabel)frame.packageCombo.getComponent(i);
             v.add(lb.getText());
        }
        FileUtil.saveSetup(v, frame.library.libraryPath, "", "", "PART");
        try{
        // Selecting index 0 keeps a valid selection; an empty combo is left with none.
        if(frame.packageCombo.getItemCount()>0)frame.packageCombo.setSelectedIndex(0);
        }catch(Exception e){}
     }






}
