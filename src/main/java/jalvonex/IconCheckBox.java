package jalvonex;

import java.awt.EventQueue;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * On each look-and-feel update, remembers and clears the icon, then schedules IconCheckBoxUpdater
 * to restyle the box afterwards.
 */
class IconCheckBox extends JCheckBox {
	Icon savedIcon;

	public void updateUI()
	{
		savedIcon = getIcon();
		setIcon(null);
		super.updateUI();
		Runnable uiUpdater = new IconCheckBoxUpdater(this);
		EventQueue.invokeLater(uiUpdater);
	}
}
