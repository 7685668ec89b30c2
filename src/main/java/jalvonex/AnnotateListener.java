package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnnotateListener implements ActionListener {
	private schematic owner;
	AnnotateListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		// Delegates annotation to the owner; this listener keeps no state.
		owner.annotate();
	}
}
