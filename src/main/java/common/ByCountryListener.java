/*
 * Copies the country checkbox into the filter flag, then jumps to the supplier tab with a fresh
 * scroll period and re-renders the filtered list.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ByCountryListener
  implements ActionListener
{
  private AdvPanel owner;
  
  ByCountryListener(AdvPanel owner)
  {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    this.owner.filterByCountry = this.owner.byCountryBox.isSelected();
    this.owner.scrollTicks = 0;
    this.owner.scrollingSupplier = true;
    this.owner.tabs.setSelectedIndex(1);
    this.owner.refreshHtmlView();
  }
}
