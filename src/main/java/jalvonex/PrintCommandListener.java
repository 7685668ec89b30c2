package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintCommandListener implements ActionListener {
	private schematic owner;
	PrintCommandListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		owner.openHelp();
	}
}
