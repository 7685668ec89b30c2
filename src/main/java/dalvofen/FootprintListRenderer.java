package dalvofen;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import common.DrawItem;
import common.FileUtil;

/**
 * Layer combo cells: the layer name with a square in the layer's colour. The entry is found by
 * name, not by index, because the frame later replaces its list.
 */
final class FootprintListRenderer extends DefaultListCellRenderer {

    private ArrayList displayItems;

    FootprintListRenderer(ArrayList displayItems) {
        this.displayItems = displayItems;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        for (int i = 0; i < displayItems.size(); i++) {
            DrawItem item = (DrawItem) displayItems.get(i);
            if (FileUtil.layerName(item.code).equals(value)) {
                label.setIcon(item.getIcon());
                break;
            }
        }
        return label;
    }
}
