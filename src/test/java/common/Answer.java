package common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs a program shows, so that they do not stop a test: option panes with
 * "Yes" / "OK" (input typed first when set) and their messages kept, file choosers with file when
 * set; the other dialogs are closed when asked.
 */
public class Answer extends Thread {
	private volatile boolean running = true;
	private final boolean close;
	/** Typed into input panes before they are answered. */
	public volatile String input;
	/** Chosen in file choosers. */
	public volatile File file;
	/** The answer to option panes that take no input. */
	public volatile int reply = JOptionPane.YES_OPTION;
	public final ArrayList<Object> messages = new ArrayList<Object>();

	public Answer(boolean close) {
		this.close = close;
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
								answer((JDialog) w);
							}
						}
					}
				});
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	private void answer(JDialog dialog) {
		JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class);
		JOptionPane pane = find(dialog.getContentPane(), JOptionPane.class);
		if (chooser != null && file != null) {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		} else if (pane != null) {
			messages.add(pane.getMessage());
			if (pane.getWantsInput() && input != null) {
				pane.setInputValue(input);
			}
			pane.setValue(Integer.valueOf(pane.getWantsInput() ? JOptionPane.OK_OPTION : reply));
		} else {
			other(dialog);
		}
	}

	/** A dialog without option pane (or file chooser while file is unset). */
	protected void other(JDialog dialog) {
		if (close) {
			dialog.dispose();
		}
	}

	public void finish() {
		running = false;
	}

	/** The first component of that type in c, c itself included. */
	public static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses the buttons in c that show text. */
	public static void click(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				((JButton) child).doClick();
				return;
			}
			if (child instanceof Container) {
				click((Container) child, text);
			}
		}
	}
}
