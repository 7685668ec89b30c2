package welriren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Right click on the package combo of the type-tree window: shows the package's full path.
 */
final class WelriRenComboMouseListener extends MouseAdapter {
	private WelriRenFrame frame;

	WelriRenComboMouseListener(WelriRenFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void mousePressed(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			frame.showPackagePopup(ev);
		}
	}

	@Override
	public final void mouseReleased(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			frame.showPackagePopup(ev);
		}
	}
}
