/*
 * Handles resizes of the supplier split pane the same way as the advert resize handler: the
 * supplier divider goes to 80 pixels and the advert divider to 30.
 */
package common;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class SupplierResizeListener
  implements ComponentListener
{
  private AdvPanel owner;
  
  SupplierResizeListener(AdvPanel owner)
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
