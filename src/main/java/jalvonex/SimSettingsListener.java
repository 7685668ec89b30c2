package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimSettingsListener implements ActionListener {
	private schematic owner;
	SimSettingsListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		// Spice > Setting: delegates to the owner; no state is kept here.
		owner.openSimulationSettings();
	}
}
