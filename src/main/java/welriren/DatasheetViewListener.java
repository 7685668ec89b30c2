package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View on the datasheet panel: the panel's own ViewEntryListener opens the entry from the zip it
 * is given, so this points it at the chooser's current package. Swing calls this listener first,
 * as it was added last.
 */
final class DatasheetViewListener implements ActionListener {
	private PartChooserDialog owner;

	DatasheetViewListener(PartChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		owner.partSelection.zipPath = owner.partSelection.packagePath;
	}
}
