package jalvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import common.ComponentUtils;
import common.FileHeaders;
import common.FileUtil;
import common.Limits;
import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolItem;
import welriren.Part;

/**
 * The schematic's part jobs on the main window as main() builds it (unlicensed: the licence
 * server cannot be reached): annotate, netlist to PCB, BOM and the demo net limit.
 */
public class SchematicPartsTest {
	private static Answer answer;
	private static schematic owner;

	// MouseEvent's class set-up takes the toolkit lock: done before any window shows, the event
	// thread and the toolkit thread cannot wait on each other.
	static {
		new MouseEvent(new java.awt.Canvas(), MouseEvent.MOUSE_MOVED, 0L, 0, 0, 0, 0, false);
	}

	@BeforeClass
	public static void start() throws Exception {
		common.ServerClient.baseUrl = "http://127.0.0.1:1/EDAUser";
		answer = new Answer();
		EventQueue.invokeAndWait(() -> owner = new schematic());
	}

	@AfterClass
	public static void stop() throws Exception {
		answer.finish();
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Every test starts from sheets without parts or nets. */
	@Before
	public void clearSheets() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (int i = 0; i < owner.sheetTabs.getTabCount(); i++) {
				sheet(i).parts.clear();
				sheet(i).nets.clear();
			}
		});
		answer.messages.clear();
	}

	private static SchematicPanel sheet(int i) {
		return (SchematicPanel) owner.sheetTabs.getComponentAt(i);
	}

	/** A part with one gate: pin 1 at (x, y), pin 2 at (x + 1000, y). */
	private static Part part(String reference, int number, double x, double y) {
		Part part = new Part();
		part.reference = reference;
		part.number = number;
		part.componentName = "RES";
		part.valueText = "1k";
		part.footprintName = "R0805";
		part.libraryFile = "basic.zip";
		part.libraryPath = "Component/r.lib";
		part.symbol = new ComponentSymbol();
		SymbolItem gate = part.symbol.units.get(0).items.get(0);
		for (int p = 0; p < 2; p++) {
			Pin pin = new Pin();
			pin.setPinNumber(Integer.toString(p + 1));
			pin.setPosition(x + 1000 * p, y);
			gate.shapes.add(pin);
		}
		return part;
	}

	/** A left click of the wire tool at (x, y), after the rubber band has followed the mouse. */
	private static void click(SchematicPanel sheet, ComponentUtils view, double x, double y) {
		SchematicEditor wires = sheet.wireTool;
		if (view.mode == 94) {
			wires.midPoint.setPosition(wires.startPoint.posX, y);
			wires.endPoint.setPosition(x, y);
		}
		MouseEvent e = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false, MouseEvent.BUTTON1);
		wires.onMouse(x, y, x, y, e, view);
	}

	private static ComponentUtils wireView() {
		ComponentUtils view = new ComponentUtils();
		view.tolerance = 0.5;
		view.mode = 92;
		return view;
	}

	private static String reference(SchematicPanel sheet, int key) {
		Part part = (Part) sheet.parts.get(key);
		return FileUtil.getPartName(part) + "/" + part.symbol.units.get(0).items.get(0).valueLabel.getText();
	}

	@Test
	public void annotateRenumbersEachSheet() throws Exception {
		EventQueue.invokeAndWait(() -> {
			owner.addSheet();
			sheet(0).parts.put(0, part("R", 7, 0, 0));
			sheet(0).parts.put(1, part("C", 9, 0, 0));
			sheet(0).parts.put(2, part("R", 3, 0, 0));
			sheet(1).parts.put(0, part("R", 5, 0, 0));
			owner.annotate();
		});
		assertEquals("R1/R1", reference(sheet(0), 0));
		assertEquals("C1/C1", reference(sheet(0), 1));
		assertEquals("R2/R2", reference(sheet(0), 2));
		assertEquals("R1/R1", reference(sheet(1), 0));
		assertTrue(answer.messages.contains("Sucess !"));
	}

	@Test
	public void netlistEntryOfATwoPartCircuit() throws Exception {
		File dir = new File("parts-test").getAbsoluteFile();
		dir.mkdirs();
		final File zip = new File(dir, "demo.prj");
		zip.delete();
		ComponentUtils.writeFileContent(zip.getPath(), "Schematic.sch", "");
		answer.input = "netlist1";
		EventQueue.invokeAndWait(() -> {
			SchematicPanel sheet = sheet(0);
			sheet.parts.put(0, part("R", 1, 0, 0));
			sheet.parts.put(1, part("R", 2, 0, 2000));
			ComponentUtils view = wireView();
			click(sheet, view, 0, 0);
			click(sheet, view, 0, 2000);
			click(sheet, view, 1000, 0);
			click(sheet, view, 1000, 2000);
			owner.projectDir = dir.getPath();
			owner.projectName = "demo.prj";
			owner.openNetListFrame();
		});
		answer.input = null;
		assertEquals("NetList File for PCB format V1.1, generated by " + FileHeaders.schematicHeader + "\n"
				+ "<Component>\nR$1\nPath:basic.zip$Component/r.lib$RES\n</Component>\n"
				+ "<Component>\nR$2\nPath:basic.zip$Component/r.lib$RES\n</Component>\n"
				+ "<PinNet>\n0$$R1$1$R2$1\n1$$R1$2$R2$2\n</PinNet>\n</End>\n",
				String.join("\n", FileUtil.readLines(zip.getPath(), "netlist1")) + "\n");
		assertTrue(answer.messages.contains("Complete !"));
	}

	@Test
	public void bomListsThePartsOfAllSheets() throws Exception {
		EventQueue.invokeAndWait(() -> {
			owner.addSheet();
			sheet(0).parts.put(0, part("R", 1, 0, 0));
			Part c = part("C", 1, 0, 0);
			c.valueText = "100n";
			c.footprintName = "C0603";
			sheet(1).parts.put(0, c);
		});
		assertEquals("Reference,Value,Footprint,Library\nR1,1k,R0805,basic.zip\nC1,100n,C0603,basic.zip\n",
				BomExportListener.bomText(owner));
	}

	/** Unlicensed, an added sheet too refuses a new net once it holds Limits.maxDemoNets. */
	@Test
	public void demoLimitRefusesTheNetAfterTheLast() throws Exception {
		final ComponentUtils view = wireView();
		EventQueue.invokeAndWait(() -> {
			owner.addSheet();
			SchematicPanel sheet = sheet(owner.sheetTabs.getTabCount() - 1);
			sheet.parts.put(0, part("R", 1, 0, 0));
			sheet.parts.put(1, part("R", 2, 0, 2000));
			for (int i = 0; i < Limits.maxDemoNets; i++) {
				sheet.nets.put(i + 10, new Symbol(i + 10));
			}
			click(sheet, view, 0, 0);
			click(sheet, view, 0, 2000);
		});
		SchematicPanel sheet = sheet(owner.sheetTabs.getTabCount() - 1);
		assertEquals(Limits.maxDemoNets, sheet.nets.size());
		assertEquals(92, view.mode);
		assertEquals("[Excess Demo limit, Excess Demo limit]", answer.messages.toString());
		// one net fewer: the same wire is drawn without a message
		EventQueue.invokeAndWait(() -> {
			sheet.nets.remove(10);
			click(sheet, view, 0, 0);
			click(sheet, view, 0, 2000);
		});
		assertEquals(2, answer.messages.size());
	}

	/**
	 * Answers every option pane with "Yes" / "OK" and keeps its message; fills the netlist
	 * dialog's name field with input and presses its OK; closes the other dialogs (licence).
	 */
	static final class Answer extends Thread {
		private volatile boolean running = true;
		volatile String input;
		final ArrayList<Object> messages = new ArrayList<Object>();

		Answer() {
			setDaemon(true);
			start();
		}

		public void run() {
			while (running) {
				try {
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()) {
								JOptionPane pane = (JOptionPane) find(((JDialog) w).getContentPane(), JOptionPane.class);
								if (pane != null) {
									messages.add(pane.getMessage());
									pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
								} else if ("Netlist".equals(((JDialog) w).getTitle()) && input != null) {
									((JTextField) find(((JDialog) w).getContentPane(), JTextField.class)).setText(input);
									okButton(((JDialog) w).getContentPane()).doClick();
								} else {
									w.dispose();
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

		private static Component find(Container c, Class kind) {
			for (Component child : c.getComponents()) {
				if (kind.isInstance(child)) {
					return child;
				}
				if (child instanceof Container) {
					Component p = find((Container) child, kind);
					if (p != null) {
						return p;
					}
				}
			}
			return null;
		}

		private static JButton okButton(Container c) {
			for (Component child : c.getComponents()) {
				if (child instanceof JButton && "OK".equals(((JButton) child).getText())) {
					return (JButton) child;
				}
				if (child instanceof Container) {
					JButton b = okButton((Container) child);
					if (b != null) {
						return b;
					}
				}
			}
			return null;
		}
	}
}
