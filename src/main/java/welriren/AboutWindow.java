package welriren;

import common.AboutDialog;

/**
 * The About box of the part editor; shows itself when created.
 */
final class AboutWindow {
	AboutWindow() {
		AboutDialog dialog = new AboutDialog(null, true, "WelriRen");
		dialog.setSize(400, 200);
		dialog.setLocation(300, 200);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
