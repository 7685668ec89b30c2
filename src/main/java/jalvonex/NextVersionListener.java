package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Ignores its owner and answers every action with a fixed message dialog that has no parent
 * window.
 */
final class NextVersionListener implements ActionListener {
	NextVersionListener(schematic owner)
	{
	}
	public final void actionPerformed(ActionEvent event)
	{
		JOptionPane.showMessageDialog(null, "Wait for next version");
	}
}
