package welriren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Right click on the package combo of the SPICE picker or of the datasheet picker: shows the
 * popup with the package's full path.
 */
final class PackageComboMouseListener extends MouseAdapter {
	private SpiceModelDialog dialog;
	private PackageDialog packageDialog;

	PackageComboMouseListener(SpiceModelDialog dialog) {
		this.dialog = dialog;
	}

	PackageComboMouseListener(PackageDialog packageDialog) {
		this.packageDialog = packageDialog;
	}

	@Override
	public final void mousePressed(MouseEvent ev) {
		// Checked on both press and release because platforms trigger popups on different events.
		if (ev.isPopupTrigger()) {
			showPopup(ev);
		}
	}

	@Override
	public final void mouseReleased(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			showPopup(ev);
		}
	}

	private void showPopup(MouseEvent ev) {
		if (dialog != null) {
			SpiceModelDialog.showPackagePopup(dialog, ev);
		} else {
			packageDialog.showPackagePopup(ev);
		}
	}
}
