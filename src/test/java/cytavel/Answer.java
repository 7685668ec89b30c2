package cytavel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers every option pane that the editor shows with its first option ("Yes" / "OK"), typing
 * input first when asked, so that modal messages do not stop a test.
 */
final class Answer extends Thread {
	private volatile boolean running = true;
	/** Typed into input panes before they are answered. */
	volatile String input;

	Answer() {
		setDaemon(true);
		start();
	}

	public void run() {
		while (running) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()) {
								JOptionPane pane = find(((JDialog) w).getContentPane());
								if (pane != null) {
									if (pane.getWantsInput() && input != null) {
										pane.setInputValue(input);
									}
									pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
								}
							}
						}
					}
				});
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	void finish() {
		running = false;
	}

	private static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane) {
				return (JOptionPane) child;
			}
			if (child instanceof Container) {
				JOptionPane p = find((Container) child);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}
