package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SpicePathListener implements ActionListener {
	private schematic owner;
	SpicePathListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		// Spice > XYCE bin path: delegates to the owner; this listener keeps no state.
		owner.selectSpicePath();
	}
}
