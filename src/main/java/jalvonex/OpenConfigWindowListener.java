package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action builds a new 580 by 670 ConfigFrame kept above other windows, and first clears the
 * owner's own always-on-top flag.
 */
final class OpenConfigWindowListener implements ActionListener {
	private schematic owner;
	OpenConfigWindowListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		ConfigFrame frame;
		owner.setAlwaysOnTop(false);
		frame = new ConfigFrame();
		frame.setVisible(true);
		frame.setSize(580, 670);
		frame.setAlwaysOnTop(true);
		// Closing this frame disposes it; the schematic stays open.
		frame.setDefaultCloseOperation(2);
	}
}
