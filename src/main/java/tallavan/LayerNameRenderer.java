/*
 * Draws a layer name in a list or combo cell, adding the colour icon of the first layer whose name
 * matches the cell value.
 */
package tallavan;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Combo cell of a layer name, with the colour of that layer as its icon.
 */
public class LayerNameRenderer extends DefaultListCellRenderer {

    private ArrayList layers;

    public LayerNameRenderer(ArrayList layers) {
        this.layers = layers;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The default renderer sets the text and selection colours first; only the icon is
        // replaced afterwards.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        for (int i = 0; i < layers.size(); i++) {
            common.DrawItem layer = (common.DrawItem) layers.get(i);
            // A value matches either the layer's display name or the name derived from its code;
            // with no match the cell keeps the icon the default renderer set.
            if (layer.name.equals(value) || common.FileUtil.layerName(layer.code).equals(value)) {
                setIcon(layer.getIcon());
                break;
            }
        }
        return this;
    }
}
