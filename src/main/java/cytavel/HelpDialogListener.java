/*
 * Opens an About dialog titled "SymbolEditor", 400 by 200 at screen point (300, 200), then
 * disposes of it once setVisible returns.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.AboutDialog;

final class HelpDialogListener implements ActionListener {
	HelpDialogListener(CytaVel ese) {}

	public final void actionPerformed(ActionEvent event) {
		AboutDialog ed = new AboutDialog(null, true, "SymbolEditor");
		ed.setSize(400, 200);
		ed.setLocation(300, 200);
		ed.setVisible(true);
		ed.dispose();
	}
}
