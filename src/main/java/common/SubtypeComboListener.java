package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Picking a subtype jumps to the Supplier tab with a fresh scroll budget and a rebuilt list.
 */
final class SubtypeComboListener
  implements ActionListener
{
  private AdvPanel owner;
  
  SubtypeComboListener(AdvPanel owner)
  {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    this.owner.scrollTicks = 0;
    this.owner.scrollingSupplier = true;
    this.owner.tabs.setSelectedIndex(1);
    this.owner.refreshHtmlView();
  }
}
