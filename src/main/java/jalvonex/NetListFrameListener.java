package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NetListFrameListener implements ActionListener {
	private schematic owner;
	NetListFrameListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		// Opens the owner's netlist to PCB window; this listener keeps no state.
		owner.openNetListFrame();
	}
}
