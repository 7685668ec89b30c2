package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A SPICE toolbar button: places a part of its category's library.
 */
final class SpicePartListener implements ActionListener {
	private schematic owner;
	private String category;
	SpicePartListener(schematic owner, String category)
	{
		this.owner = owner;
		this.category = category;
	}
	public final void actionPerformed(ActionEvent event)
	{
		owner.placeSpicePart(category);
	}
}
