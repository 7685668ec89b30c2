package common;

import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A clicked link in the supplier list opens in the system browser. Failures are ignored.
 */
final class SupplierLinkListener
  implements HyperlinkListener
{
  private AdvPanel owner;
  
  SupplierLinkListener(AdvPanel owner)
  {
    this.owner = owner;
  }
  
  public final void hyperlinkUpdate(HyperlinkEvent event)
  {
    if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED || event.getURL() == null)
    {
      return;
    }
    try
    {
      Desktop.getDesktop().browse(event.getURL().toURI());
    }
    catch (Exception e)
    {
      // no browser: the link does nothing
    }
  }
}
