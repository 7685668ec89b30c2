package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadDataListener implements ActionListener {
	private schematic owner;
	ReloadDataListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		// Spice > Re-load data file: delegates to the owner; no state is kept here.
		owner.reloadSimulationData();
	}
}
