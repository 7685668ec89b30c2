package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The start-up statistic ping and the Help menu's update checks, against the stand-in.
 */
public class ServerStartTest {
	@Test
	public void startPingReachesTheStatisticPage() throws Exception {
		StandIn.start();
		int before = pcbPings();
		FileUtil.recordOpen("PCB");
		long end = System.currentTimeMillis() + 5000;
		while (pcbPings() == before && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(before + 1, pcbPings());
	}

	/** The PCB count in the stand-in's answer; asking with "SIM" leaves it alone. */
	private static int pcbPings() {
		String answer = ServerClient.queryStatistic("SIM");
		return Integer.parseInt(answer.replaceAll(".*PCB:(\\d+).*", "$1"));
	}

	@Test
	public void updateChecksSayTheServerHasANewerVersion() throws Exception {
		StandIn.start();
		assertTrue(message("EDA").contains("newer software version (179)"));
		assertTrue(message("LIB").contains("newer library version (179)"));
	}

	/** Runs the menu item's job on the event thread and reads the message box it shows. */
	private static String message(String kind) throws Exception {
		SwingUtilities.invokeLater(() -> FileUtil.checkForUpdate(kind));
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					String text = (String) pane.getMessage();
					SwingUtilities.invokeAndWait(window::dispose);
					return text;
				}
			}
			Thread.sleep(50);
		}
		return "";
	}
}
