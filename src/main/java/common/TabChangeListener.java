/*
 * Keeps run()'s rotation state in step with manual tab changes. Choosing the advert tab stops
 * scrolling and restarts the idle count; choosing the supplier tab starts scrolling from tick 0.
 */
package common;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener
  implements ChangeListener
{
  private AdvPanel owner;
  
  TabChangeListener(AdvPanel owner)
  {
    this.owner = owner;
  }
  
  public final void stateChanged(ChangeEvent event)
  {
    int selectedIndex = this.owner.tabs.getSelectedIndex();
    if (selectedIndex == 0)
    {
      this.owner.scrollingSupplier = false;
      this.owner.idleTicks = 0;
    }
    else if (selectedIndex == 1)
    {
      this.owner.scrollingSupplier = true;
      this.owner.scrollTicks = 0;
    }
  }
}
