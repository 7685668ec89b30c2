package welriren;

import static common.Answer.click;
import static common.Answer.find;

import java.awt.Window;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Answers the dialogs the part editor's windows show while a test presses their buttons. */
final class Dialogs {
	/** Answers the next dialog. */
	static void answerNextDialog(String text) {
		answerDialogs(1, text);
	}

	/**
	 * Answers the next count dialogs, one after the other: OK / Yes on an option pane (text typed
	 * into an input box), text chosen in a file chooser, GET on a part chooser.
	 */
	static void answerDialogs(final int count, final String text) {
		final Set<Window> done = new HashSet<Window>();
		Thread t = new Thread(() -> {
			for (int n = 0; n < 400 && done.size() < count; n++) {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing() || done.contains(w)) {
						continue;
					}
					JOptionPane pane = find(w, JOptionPane.class);
					JFileChooser chooser = find(w, JFileChooser.class);
					if (pane == null && chooser == null && !(w instanceof PartChooserDialog)) {
						continue;
					}
					done.add(w);
					SwingUtilities.invokeLater(() -> {
						if (chooser != null) {
							chooser.setSelectedFile(new File(text));
							chooser.approveSelection();
						} else if (pane == null) {
							click((JDialog) w, "GET");
						} else {
							if (text != null) {
								pane.setInputValue(text);
							}
							Object[] options = pane.getOptions();
							pane.setValue(options == null ? Integer.valueOf(JOptionPane.OK_OPTION) : options[0]);
							w.dispose();
						}
					});
					if (done.size() == count) {
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
