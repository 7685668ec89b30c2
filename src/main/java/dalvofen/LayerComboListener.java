package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import common.DrawItem;
import common.FileUtil;

/**
 * Moves the chosen layer's entry in the dialog's shared layerColors list to index 1, right after
 * the first entry, then repaints the preview. The other entries keep their relative order.
 */
final class LayerComboListener implements ActionListener
{
  // variable definitions
  private PadStackDialog dialog;

  // construction
  LayerComboListener(PadStackDialog owner) {
    dialog = owner;
  }

  // occurs when a layer is selected from the combo
  public final void actionPerformed(ActionEvent e) {
    // get the item
    String layerItem = (String)dialog.displayLayerCombo.getSelectedItem();
    // figure out what to do
    if(layerItem.equals("Top")) {
      // Worked example: [2, 19, inner, 24] with Bottom chosen becomes [2, 24, 19, inner].
      int topIndex = 19;
      PadStackDialog dl = dialog;
      int dSize = dl.layerColors.size();
      ArrayList temp = new ArrayList();
      DrawItem di = new DrawItem();
      if(dSize > 0 && topIndex != 2) {
        // find the index of the top layer
        for(int i=0; i<dl.layerColors.size(); i++) {
          DrawItem di2 = (DrawItem)dl.layerColors.get(i);
          if(di2.code == topIndex) {
            // If no entry has this layer, a new default DrawItem is inserted at index 1 instead.
            di = di2;
            // remove it from the layer colors
            dl.layerColors.remove(i);
            break;
          }
        }
        // move everything after the first item into temp
        for(int i=1; i<dl.layerColors.size();) {
          // i stays 1 because remove shifts the next entry into that slot. This empties everything
          // after index 0 into temp.
          temp.add((DrawItem)dl.layerColors.get(i));
          dl.layerColors.remove(i);
        }
        // add the top right after the first item
        dl.layerColors.add(di);
        // refill the colors
        for(int i=0; i<temp.size(); i++) {
          DrawItem dInner = (DrawItem)temp.get(i);
          dl.layerColors.add(dInner);
        }
      }
    }
    else if(!dialog.settings.twoLayer) { 
      // Inner and Bottom are handled only with four layers. In two-layer mode only Top reorders
      // the list.
      if(layerItem.startsWith("Inner")) {
        int layerIndex = FileUtil.layerCode(0, 3);
        PadStackDialog dl = dialog;
        int dSize = dl.layerColors.size();
        ArrayList temp = new ArrayList();
        DrawItem di = new DrawItem();
        if(dSize > 0 && layerIndex != 2) {
          // find the index of the inner layer
          for(int i=0; i<dl.layerColors.size(); i++) {
            DrawItem di2 = (DrawItem)dl.layerColors.get(i);
            if(di2.code == layerIndex) {
              di = di2;
              // remove the item from the layer colors
              dl.layerColors.remove(i);
              break;
            }
          }
          // move everything after the first item into temp
          for(int i=1; i<dl.layerColors.size();) {
            temp.add((DrawItem)dl.layerColors.get(i));
            dl.layerColors.remove(i);
          }
          // add the inner right after the first item
          dl.layerColors.add(di);
          // refill the layer colors
          for(int i=0; i<temp.size(); i++) {
            DrawItem dInner = (DrawItem)temp.get(i);
            dl.layerColors.add(dInner);
          }
        }
      }
      else if(layerItem.equals("Bottom")) {
        int bottomIndex = 24;
        PadStackDialog dl = dialog;
        int dSize = dl.layerColors.size();
        ArrayList temp = new ArrayList();
        DrawItem di = new DrawItem();
        if(dSize > 0 && bottomIndex != 2) {
          // find the index of the bottom layer
          for(int i=0; i<dl.layerColors.size(); i++) {
            DrawItem di2 = (DrawItem)dl.layerColors.get(i);
            if(di2.code == bottomIndex) {
              di = di2;
              // remove it from the layer colors
              dl.layerColors.remove(i);
              break;
            }
          }
          // move everything after the first item into temp
          for(int i=1; i<dl.layerColors.size();) {
            temp.add((DrawItem)dl.layerColors.get(i));
            dl.layerColors.remove(i);
          }
          // add the bottom right after the first item
          dl.layerColors.add(di);
          // refill the colors
          for(int i=0; i<temp.size(); i++) {
            DrawItem dInner = (DrawItem)temp.get(i);
            dl.layerColors.add(dInner);
          }
        }        
      }
    }
    // update the canvas
    dialog.preview.repaint();
  }
}
