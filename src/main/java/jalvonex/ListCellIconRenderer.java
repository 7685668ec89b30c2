/*
 * Draws list rows as a label with the list's selection or normal colours, plus the icon of the
 * first DrawItem whose name equals the row's text.
 */
package jalvonex;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import common.DrawItem;

public final class ListCellIconRenderer extends JLabel implements ListCellRenderer {
    private ArrayList icons = new ArrayList();

    public ListCellIconRenderer(ArrayList iv) {
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        if (iv != null) {
            // A null list leaves the empty list in place, so rows then have text and no icon.
            icons = iv;
        }
    }

    /*
     * Finds the icon whose title matches the value and returns the label,
     * set up to display the text and icon.
     */
    @Override
    public final Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        String selectedTitle = (String) value;

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // Set icon to display for value
        setIcon(null);
        // The icon is cleared before the search, so a reused label never keeps the previous row's
        // icon when no name matches, e.g. for a null value.
        if (selectedTitle != null && icons != null) {
            for (int i = 0; i < icons.size(); i++) {
                DrawItem di = (DrawItem) icons.get(i);
                String title = di.name;
                // The linear search stops at the first match, so with duplicate names the earlier
                // DrawItem's icon is used.
                if (title.equals(selectedTitle)) {
                    setIcon(di.getIcon());
                    break;
                }
            }
        }
        // Set the text.
        setText(selectedTitle);
        return this;
    }
}
