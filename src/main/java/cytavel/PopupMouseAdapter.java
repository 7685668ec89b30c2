/*
 * Shows a popup on the package combo holding one item, the selected package's text, at the mouse
 * position. Press and release both test isPopupTrigger because platforms differ on which of the
 * two is the trigger.
 */
package cytavel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

final class PopupMouseAdapter extends MouseAdapter {

    private SymbolEditorDialog dialog;

    PopupMouseAdapter(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // Emptied first so repeated popups never pile up items.
            dialog.popupMenu.removeAll();
            int index = dialog.packageCombo.getSelectedIndex();
            // No selected package means no popup.
            if (index >= 0) {
                JLabel lab = (JLabel) dialog.packageCombo.getComponent(index);
                JMenuItem menu = new JMenuItem(lab.getText());
                dialog.popupMenu.add(menu);
                dialog.popupMenu.show(dialog.packageCombo, e.getX(), e.getY());

            }
        }
    }

    /**
     * Same steps as mousePressed, for platforms that report the trigger on release.
     */
    public final void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            dialog.popupMenu.removeAll();
            int index = dialog.packageCombo.getSelectedIndex();
            if (index >= 0) {
                JLabel lab = (JLabel) dialog.packageCombo.getComponent(index);
                JMenuItem menu = new JMenuItem(lab.getText());
                dialog.popupMenu.add(menu);
                dialog.popupMenu.show(dialog.packageCombo, e.getX(), e.getY());

            }
        }
    }
}
