/*
 * Handles popup menu commands for one text item in a drawing panel, dispatching on the action
 * command string. The layer, size, text and visibility branches pass the item to editor.recordEdit
 * before changing it. The panel is repainted after each command except a cancelled size prompt.
 * The mouse event and label given at construction are reused for the layer menu and the size
 * prompt.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

final class ItemMenuListener implements ActionListener   
{
   private TextItem item;
   private int mode; // 0 = metric, 1 = imperial

   private DrawingPanel editor;

   /**
    * me is the mouse event that opened the menu; it is kept to place the layer selection menu.
    */
   ItemMenuListener(DrawingPanel e, TextItem t, MouseEvent me, String s, int md)
   {
      editor = e;
      item =t;
      event =me;
      label =s;
      mode = md;
   }

   public final void actionPerformed(ActionEvent event)
     {
        Point2D p;
        String  st = event.getActionCommand();
        // Command strings must equal the menu item text exactly; an unknown command only triggers
        // the repaint.
        if(st.equals("Switch layer"))
        {
           editor.recordEdit(11, item);
           editor.showSelectionMenu(item, this.event);
        }

        else if(st.equals("Text size"))
        {
           // Only the x value of the returned pair is used, truncated to int; a null result means
           // the prompt was cancelled and the method returns without repainting.
           p = FileUtil.readPair("Enter text size " + label, editor.mode);
           if (p == null) return;
           int intSize = (int)p.getX();
           // Panel modes 3 and 0 accept 5 to 787 inclusive; in other panel modes, mode 0 or 1
           // accepts 127 to 20000 and any other mode does nothing. Entering 7 passes the first
           // check, but setFontSize stores 10 while defaultTextSize keeps 7.
           if(editor.mode==3 || editor.mode==0)
           {
                 if (intSize > 787)
                      JOptionPane.showMessageDialog(null,"Maximum value is 787 mil");
                 else if (intSize < 5)
                      JOptionPane.showMessageDialog(null,"Minimum value is 5 mil");
                  else
                  {
                      editor.recordEdit(11, item);
                      item.setFontSize(intSize);
                      editor.defaultTextSize = intSize;
                  }
           }
           else
           {
               if (mode==1)
               {
                  if (intSize > 20000)
                      JOptionPane.showMessageDialog(null,"Maximum value is 787 mil");
                  else if (intSize < 127)
                      JOptionPane.showMessageDialog(null,"Minimum value is 5 mil");
                  else
                  {
                      editor.recordEdit(11, item);
                      item.setFontSize(intSize);
                      editor.defaultTextSize = intSize;
                  }
               }
               else if (mode==0)
               {
                  if (intSize > 20000)
                      JOptionPane.showMessageDialog(null,"Maximum value is 20mm");
                  else if (intSize < 127)
                      JOptionPane.showMessageDialog(null,"Minimum value is 0.127mm");
                  else
                  {
                      editor.recordEdit(11, item);
                      item.setFontSize(intSize);
                      editor.defaultTextSize = intSize;
                  }
               }
          }

        }
        else if(st.equals("Change Text"))
          try{
          String newText;
          // A cancelled dialog yields null, so the equals call throws, the empty catch swallows it
          // and the text stays the same; an empty entry is also ignored.
          newText = JOptionPane.showInputDialog(null, "Enter new text : ", "Enter new text ", JOptionPane.QUESTION_MESSAGE);
          if (!newText.equals(null) && newText.length() > 0)
          {
             editor.recordEdit(11, item);
             item.setText(newText);
          }
          }
          catch(Exception e){}
        else if(st.equals("Mirror X"))
        {
           // This command flips the item's visible flag, recording the edit before either change.
           if(item.isVisible())
           {
              editor.recordEdit(11, item);
              item.setVisible(false);
           }
           else
           {
              editor.recordEdit(11, item);
              item.setVisible(true);
           }
        }
        else if(st.equals("Rotate 90"))        editor.rotateItem(item, 90.0);
        else if(st.equals("Rotate value"))
        {
           try{
           double k = FileUtil.readAngle();
           // Only angles strictly between -360 and 360 are applied; an out-of-range value is
           // dropped silently, while a read error shows a message.
           if ((k < 360)&&(k > -360))
            editor.rotateItem(item,k);
           }catch(Exception e){JOptionPane.showMessageDialog(null,"Number format exception !");}
        }
        else if(st.equals("Copy"))
          try
          {
                // The panel receives a tool code and a deep copy of the item as its draft. The
                // copy is made before mirrorX is cleared on the original, so the draft keeps the
                // old flag.
                editor.setTool(602);
                editor.draftText = (TextItem)FileUtil.deepCopy(item);
                item.mirrorX = false;
          } catch(Exception exp) { }
        else if(st.equals("Delete"))                editor.removeText(item);
        editor.repaint();
    }

   private MouseEvent event;
   private String label;


}
