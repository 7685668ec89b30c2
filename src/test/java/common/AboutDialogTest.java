/*
 * Opens the about box as a modal dialog from the event thread, waits until it shows, then clicks
 * its OK button and checks that the dialog has been disposed.
 */
package common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AboutDialogTest {
	@Test
	public void okButtonClosesTheAboutBox() throws Exception {
		AboutDialog dialog = new AboutDialog(null, true, "Schematic");
		dialog.setSize(400, 250);
		// modal: shown from the event thread, as the menu item does
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		// setVisible blocks the event thread while the modal dialog is open, so the test thread
		// polls isShowing instead of waiting on the event queue.
		while (!dialog.isShowing()) {
			Thread.sleep(20);
		}
		JButton ok = find(dialog.getContentPane());
		assertTrue(ok.isVisible() && ok.getWidth() > 0);
		SwingUtilities.invokeAndWait(ok::doClick);
		assertFalse(dialog.isDisplayable());
	}

	/**
	 * Searches only the direct children of the content pane; with no "OK" button it returns null,
	 * and the assertion above then fails with a NullPointerException.
	 */
	private static JButton find(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && "OK".equals(((JButton) c).getText())) {
				return (JButton) c;
			}
		}
		return null;
	}
}
