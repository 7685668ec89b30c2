/*
 * Creates the WelriRen window on first use and stores it in the owner, so later actions re-show
 * and resize that instance to 1000 by 800.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import welriren.WelriRen;

final class OpenWelriRenListener implements ActionListener {
	private schematic owner;
	OpenWelriRenListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		if (owner.welriRen == null) {
			owner.welriRen = new WelriRen();
			owner.welriRen.setVisible(true);
			owner.welriRen.setSize(1000, 800);
			owner.welriRen.setDefaultCloseOperation(2);
		} else {
			owner.welriRen.setVisible(true);
			owner.welriRen.setSize(1000, 800);
		}
	}
}
