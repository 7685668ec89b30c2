package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmptyActionListener3 implements ActionListener {
	/**
	 * The owner argument is not kept, and every action is ignored.
	 */
	EmptyActionListener3(schematic owner)
	{
	}
	public final void actionPerformed(ActionEvent event)
	{
	}
}
