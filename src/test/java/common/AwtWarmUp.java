package common;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Before any test and any window, sets up MouseEvent's class: its set-up takes the toolkit lock,
 * and done later, while windows show, the event thread and the toolkit thread can wait on each
 * other.
 */
public class AwtWarmUp extends RunListener {
	public void testRunStarted(Description description) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				new MouseEvent(new java.awt.Canvas(), MouseEvent.MOUSE_MOVED, 0L, 0, 0, 0, 0, false);
			}
		});
	}
}
