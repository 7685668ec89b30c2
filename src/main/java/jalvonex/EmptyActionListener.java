package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Accepts an owner but keeps nothing, and ignores every action event.
 */
final class EmptyActionListener implements ActionListener {
	EmptyActionListener(schematic owner)
	{
	}
	public final void actionPerformed(ActionEvent event)
	{
	}
}
