package jalvonex;

import dalvofen.DalvoFen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Creates the DalvoFen window on first use and stores it in the owner, so later actions re-show
 * and resize the same instance to 1000 by 800.
 */
final class OpenDalvoFenListener implements ActionListener {
	private schematic owner;
	OpenDalvoFenListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		if (owner.dalvoFen == null) {
			owner.dalvoFen = new DalvoFen();
			owner.dalvoFen.setVisible(true);
			owner.dalvoFen.setSize(1000, 800);
			// Value 2 is DISPOSE_ON_CLOSE.
			owner.dalvoFen.setDefaultCloseOperation(2);
		} else {
			owner.dalvoFen.setVisible(true);
			owner.dalvoFen.setSize(1000, 800);
		}
	}
}
