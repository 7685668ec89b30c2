/*
 * Shows a one-item popup on the package combo of PartLibraryDialog on a popup-trigger press or
 * release. The item shows the label text at the combo's selected index and has no action attached;
 * with no selection nothing appears.
 */
package welriren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

final class PopupMouseListener extends MouseAdapter {
	private PartLibraryDialog dialog;

	PopupMouseListener(PartLibraryDialog li) {
		dialog = li;
	}

	@Override
	public final void mousePressed(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			// The menu is emptied first so repeated triggers do not pile up items.
			dialog.popupMenu.removeAll();
			JMenuItem r;
			int n = dialog.packageCombo.getSelectedIndex();
			if (n >= 0) {
				JLabel lab = (JLabel) dialog.packageCombo.getComponent(n);
				r = new JMenuItem(lab.getText());
				dialog.popupMenu.add(r);
				dialog.popupMenu.show(dialog.packageCombo,
						ev.getX(), ev.getY());
			}
		}
	}

	@Override
	public final void mouseReleased(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			dialog.popupMenu.removeAll();
			JMenuItem r;
			int n = dialog.packageCombo.getSelectedIndex();
			if (n >= 0) {
				JLabel lab = (JLabel) dialog.packageCombo.getComponent(n);
				r = new JMenuItem(lab.getText());
				dialog.popupMenu.add(r);
				dialog.popupMenu.show(dialog.packageCombo,
						ev.getX(), ev.getY());
			}
		}
	}
}
