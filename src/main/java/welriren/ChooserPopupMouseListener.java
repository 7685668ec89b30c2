/*
 * Shows the package popup of a PartChooserDialog on a popup-trigger mouse event. Both press and
 * release are checked because the platform decides which of them is the trigger.
 */
package welriren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ChooserPopupMouseListener extends MouseAdapter {
	private PartChooserDialog owner;

	ChooserPopupMouseListener(PartChooserDialog o) {
		owner = o;
	}

	@Override
	public final void mousePressed(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			PartChooserDialog.showPackagePopup(owner, ev);
		}
	}

	@Override
	public final void mouseReleased(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			PartChooserDialog.showPackagePopup(owner, ev);
		}
	}
}
