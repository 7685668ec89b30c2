package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenProjectListener implements ActionListener {
	private schematic owner;
	OpenProjectListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		// Delegates opening a project to the owner; this listener keeps no state.
		owner.openProject();
	}
}
