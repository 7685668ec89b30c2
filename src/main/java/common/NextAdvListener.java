/*
 * Shows the next advert when the >> button is pressed, wrapping to the first after the last. It
 * saves the new index to adv.log, so the timed rotation in run() continues from here.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class NextAdvListener
  implements ActionListener
{
  private AdvPanel owner;
  
  NextAdvListener(AdvPanel owner)
  {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    if (this.owner.advList.size() > 0)
    {
      this.owner.ready = false;
      int index = AdvPanel.readAdvCount(this.owner.basePath + File.separator + "adv" + File.separator + "adv.log");
      String path;
      // A missing log reads as -1 and becomes index 0.
      index++;
      if (index >= this.owner.advList.size()) {
        index = 0;
      }
      if (index < this.owner.advList.size())
      {
        String[] parts = ((String)this.owner.advList.get(index)).split(",");
        if (parts.length > 0)
        {
          path = this.owner.basePath + File.separator + "adv" + File.separator + parts[0];
          String content = FileUtil.readText(path);
          // Unlike showCurrentAdv, this reuses the pane's existing document instead of creating a
          // fresh one.
          this.owner.advPane.setText(content);
          AdvPanel.writeAdvCount(index, this.owner.basePath + File.separator + "adv" + File.separator + "adv.log");
          this.owner.indexField.setText(Integer.toString(index));
        }
      }
      this.owner.ready = true;
    }
  }
}
