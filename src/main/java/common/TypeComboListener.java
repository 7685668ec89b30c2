package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Picking a type fills the subtype combo with that type's subtypes, then jumps to the Supplier
 * tab with a fresh scroll budget and a rebuilt list.
 */
final class TypeComboListener
  implements ActionListener
{
  private AdvPanel owner;
  
  TypeComboListener(AdvPanel owner)
  {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    String type = (String)this.owner.typeCombo.getSelectedItem();
    this.owner.subtypeCombo.removeAllItems();
    if (type != null)
    {
      for (int i = 0; i < this.owner.supplierNodes.size(); ++i)
      {
        ApplicationStartup node = (ApplicationStartup)this.owner.supplierNodes.get(i);
        if (node.name.equals(type))
        {
          for (int j = 0; j < node.getChildCount(); ++j)
          {
            this.owner.subtypeCombo.addItem(((ApplicationStartup)node.getChildAt(j)).name);
          }
          break;
        }
      }
    }
    this.owner.scrollTicks = 0;
    this.owner.scrollingSupplier = true;
    this.owner.tabs.setSelectedIndex(1);
    this.owner.refreshHtmlView();
  }
}
