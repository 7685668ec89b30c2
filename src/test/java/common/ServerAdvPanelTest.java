/*
 * Runs one AdvPanel on its own daemon thread against StandIn, after deleting the adv folder under
 * the home directory so that every file has to be downloaded again. The class setup waits up to 15
 * seconds for the panel's first pass. Both tests then share that panel and check the downloaded
 * files, advert rotation and supplier filtering, touching Swing state only on the event thread.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The advert and supplier panel as the schematic and PCB windows run it, against the stand-in.
 */
public class ServerAdvPanelTest {
	private static AdvPanel panel;

	@BeforeClass
	public static void startPanel() throws Exception {
		StandIn.start();
		File adv = new File(FileUtil.getHomeDir(), "adv");
		if (adv.exists()) {
			// Reverse order visits children before their parents, so each directory is already
			// empty when File.delete reaches it.
			try (Stream<java.nio.file.Path> paths = Files.walk(adv.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		panel = new AdvPanel();
		Thread thread = new Thread(panel);
		thread.setDaemon(true);
		thread.start();
		// If the deadline passes, the setup returns anyway and the tests fail on their own
		// assertions.
		long end = System.currentTimeMillis() + 15000;
		// the panel's own thread is done with its first pass once the list has its link listener
		while (!(panel.supplierSplit.getBottomComponent() instanceof JScrollPane
				&& pane().getHyperlinkListeners().length > 0) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	@Test
	public void advertsDownloadShowAndRotate() throws Exception {
		File home = new File(FileUtil.getHomeDir(), "adv");
		assertTrue(new File(home, "adv/index.txt").isFile());
		assertTrue(new File(home, "adv/adv2.html").isFile());
		assertEquals(2, panel.advList.size());
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("0", panel.indexField.getText());
			assertTrue(panel.advPane.getText().contains("Schematic capture"));
			new NextAdvListener(panel).actionPerformed(null);
			assertEquals("1", panel.indexField.getText());
			assertTrue(panel.advPane.getText().contains("PCB designer"));
			// With two adverts, Next from index 1 wraps round to 0; the following Next and Prev go
			// to 1 and back to 0.
			new NextAdvListener(panel).actionPerformed(null);
			assertEquals("0", panel.indexField.getText());
			new NextAdvListener(panel).actionPerformed(null);
			new PrevAdvListener(panel).actionPerformed(null);
			assertEquals("0", panel.indexField.getText());
			assertTrue(panel.advPane.getText().contains("Schematic capture"));
		});
	}

	@Test
	public void suppliersFilterByCountryTypeAndSubtype() throws Exception {
		assertTrue(new File(FileUtil.getHomeDir(), "adv/Supplier/supplier.txt").isFile());
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(list().contains("Acme Components") && list().contains("Bolt Parts"));
			assertTrue(list().contains("href=\"http://www.bolt.example/headers\""));

			// The != holds when exactly one of the two suppliers stays listed, without fixing
			// which one; the second click turns the filter off again.
			panel.byCountryBox.doClick();
			assertTrue(list().contains("Acme Components") != list().contains("Bolt Parts"));
			panel.byCountryBox.doClick();

			// "Connector" offers one subtype and keeps only Bolt. "Resistor" offers two, and
			// choosing "SMD" keeps only Acme.
			panel.byTypeBox.doClick();
			panel.typeCombo.setSelectedItem("Connector");
			assertEquals(1, panel.subtypeCombo.getItemCount());
			assertFalse(list().contains("Acme Components"));
			assertTrue(list().contains("Bolt Parts"));

			panel.typeCombo.setSelectedItem("Resistor");
			assertEquals(2, panel.subtypeCombo.getItemCount());
			panel.subtypeCombo.setSelectedItem("SMD");
			assertTrue(list().contains("Acme Components"));
			assertFalse(list().contains("Bolt Parts"));
			panel.byTypeBox.doClick();
		});
	}

	/**
	 * Valid only once the setup has seen a scroll pane at the bottom of the split; its view is the
	 * editor pane holding the supplier list as HTML.
	 */
	private static JEditorPane pane() {
		JScrollPane scroll = (JScrollPane) panel.supplierSplit.getBottomComponent();
		return (JEditorPane) scroll.getViewport().getView();
	}

	private static String list() {
		return pane().getText();
	}
}
