package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmptyActionListener2 implements ActionListener {
	/**
	 * The owner argument is not kept, and every action is ignored.
	 */
	EmptyActionListener2(schematic owner)
	{
	}
	public final void actionPerformed(ActionEvent event)
	{
	}
}
