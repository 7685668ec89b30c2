package dalvofen;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import common.DrawItem;
import common.FileUtil;

// Display-layer combo cells of the pad-stack dialog: the name with the layer's colour. The entry
// is found by layer, because LayerComboListener reorders the list.
final class LayerRenderer extends DefaultListCellRenderer
{
  private ArrayList layerColors;

  LayerRenderer(PadStackDialog dialog, ArrayList layerColors) {
    this.layerColors = layerColors;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    int layer = -1;
    if("Top".equals(value))
      layer = 19;
    else if("Inner".equals(value))
      layer = FileUtil.layerCode(0, 3);
    else if("Bottom".equals(value))
      layer = 24;
    for(int i = 0; i < layerColors.size(); i++) {
      DrawItem item = (DrawItem)layerColors.get(i);
      if(item.code == layer) {
        label.setIcon(item.getIcon());
        break;
      }
    }
    return label;
  }
}
