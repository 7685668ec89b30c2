package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlaceLibraryPartListener implements ActionListener {
	private schematic owner;
	PlaceLibraryPartListener(schematic owner)
	{
		this.owner = owner;
	}
	/**
	 * Delegates to the owner's placeLibraryPart; this listener keeps no state.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		owner.placeLibraryPart();
	}
}
