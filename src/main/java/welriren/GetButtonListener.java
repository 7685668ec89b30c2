package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * GET: hands the shown part to the caller's list, remembers the selection in the setup file and
 * closes the chooser.
 */
final class GetButtonListener implements ActionListener {
	private PartChooserDialog owner;

	GetButtonListener(PartChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		if (owner.partRecord != null) {
			owner.parts.add(owner.partRecord);
		}
		PartChooserDialog.savePartSetup(owner);
		owner.dispose();
	}
}
