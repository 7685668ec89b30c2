/*
 * Shows the previous advert when the << button is pressed and saves its index to adv.log. The
 * index stops at 0 instead of wrapping to the last advert.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class PrevAdvListener
  implements ActionListener
{
  private AdvPanel owner;
  
  PrevAdvListener(AdvPanel owner)
  {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    if (this.owner.advList.size() > 0)
    {
      this.owner.ready = false;
      int index = AdvPanel.readAdvCount(this.owner.basePath + File.separator + "adv" + File.separator + "adv.log");
      index--;
      // A missing log gives -1, then -2, which is also clamped to 0.
      if (index < 0) {
        index = 0;
      }
      String path;
      String[] parts = ((String)this.owner.advList.get(index)).split(",");
      if (parts.length > 0)
      {
        path = this.owner.basePath + File.separator + "adv" + File.separator + parts[0];
        String content = FileUtil.readText(path);
        this.owner.advPane.setText(content);
        AdvPanel.writeAdvCount(index, this.owner.basePath + File.separator + "adv" + File.separator + "adv.log");
        this.owner.indexField.setText(Integer.toString(index));
      }
      this.owner.ready = true;
    }
  }
}
