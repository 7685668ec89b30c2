/*
 * Resets both split-pane dividers whenever the advert split pane is resized: the supplier filters
 * get 80 pixels and the advert navigation bar 30, just below its 24-pixel buttons at y 5.
 */
package common;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class AdvResizeListener
  implements ComponentListener
{
  private AdvPanel owner;
  
  AdvResizeListener(AdvPanel owner)
  {
    this.owner = owner;
  }
  
  public final void componentResized(ComponentEvent event)
  {
    this.owner.supplierSplit.setDividerLocation(80);
    this.owner.advSplit.setDividerLocation(30);
  }
  
  public final void componentMoved(ComponentEvent event) {}
  
  public final void componentShown(ComponentEvent event) {}
  
  public final void componentHidden(ComponentEvent event) {}
}
