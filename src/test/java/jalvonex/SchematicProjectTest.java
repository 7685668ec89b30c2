/*
 * Builds one design through the real main window once for the whole class and saves it as amp.prj
 * in a temporary folder. The tests then check what File actions do with it: closing, opening
 * again, saving under a new name, backup, the setup file, a library package list, probe labels and
 * text round trips. Menu actions run by calling their listeners with a null event on the event
 * thread, and sheet edits use synthetic mouse events mapped by sx and sy. All tests share the
 * window and the dialog answerer, so most start by opening amp.prj again to get the saved state
 * back.
 */
package jalvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import common.Answer;
import common.FileUtil;
import common.Layer;
import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolItem;
import welriren.Part;

/**
 * Project files of the main window as main() builds it: a design of two sheets saved with File >
 * SaveAs and opened again with File > Open, the autosave backup and the project setup file.
 * Answer gives file choosers the project file, input panes the input and other panes No, and
 * closes the licence dialog.
 */
public class SchematicProjectTest {
	/**
	 * Shared by all tests. probeLabelsTheNamedNetOfASheetWithoutParts swaps it for a bus-dialog
	 * answerer and then back to a plain Answer.
	 */
	private static Answer dialogs;
	private static schematic owner;
	private static File dir;

	@BeforeClass
	public static void start() throws Exception {
		common.ServerClient.baseUrl = "http://127.0.0.1:1/EDAUser";
		// All project files go to this temporary folder.
		dir = Files.createTempDirectory("project").toFile();
		dialogs = new Answer(true);
		// Prompts to save the current design get No, so closing or opening does not write it back.
		dialogs.reply = JOptionPane.NO_OPTION;
		run(() -> {
			owner = new schematic();
			owner.setSize(1024, 768);
			owner.setVisible(true);
			// AddSheetListener adds the sheet that the code below reaches as sheet(1).
			new AddSheetListener(owner).actionPerformed(null);
		});
		SchematicPanel first = sheet(0);
		run(() -> {
			// Two resistors go down first. A wire then joins pin 2 of the first at (1400, 3000) to
			// pin 2 of the second at (1400, 5000), and a bus follows whose right press at (4000,
			// 6000) ends it on its second corner.
			place(first, part("R", 1), 1000, 3000);
			place(first, part("R", 2), 1000, 5000);
			first.setTool(92);
			click(first, 1400, 3000);
			move(first, 1400, 4000);
			move(first, 1400, 5000);
			click(first, 1400, 5000);
			first.setTool(93);
			click(first, 3000, 2000);
			move(first, 3000, 6000);
			click(first, 3000, 6000);
			move(first, 4000, 6000);
			press(first, 4000, 6000, MouseEvent.BUTTON3);
		});
		// The text tool takes Hello from this input when the click at (2000, 1000) places the
		// text.
		dialogs.input = "Hello";
		run(() -> {
			new TextToolListener(owner).actionPerformed(null);
			click(first, 2000, 1000);
			// The second tab is made current before the rectangle tool, so the rectangle goes on
			// sheet(1).
			owner.sheetTabs.setSelectedIndex(1);
			new DrawRectListener(owner).actionPerformed(null);
			click(sheet(1), 1000, 1000);
			move(sheet(1), 2000, 2000);
			click(sheet(1), 2000, 2000);
		});
		saveAs("amp.prj");
	}

	@AfterClass
	public static void stop() throws Exception {
		dialogs.finish();
		run(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	private static void run(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	private static SchematicPanel sheet(int i) {
		// The window's tabs hold the sheets directly, so tab index i is sheet i.
		return (SchematicPanel) owner.sheetTabs.getComponentAt(i);
	}

	/** A library part: pin 1 joins at (-100, 0), pin 2 at (400, 0) of its gate. */
	private static Part part(String reference, int number) {
		Part part = new Part();
		part.reference = reference;
		part.number = number;
		part.componentName = "RES";
		part.valueText = "1k";
		part.libraryFile = "basic.zip";
		part.libraryPath = "Component/r.lib";
		part.symbolFile = "SYMBOL/r.sym";
		part.symbolName = "RES";
		part.symbol = new ComponentSymbol();
		part.symbol.partNumber = "RES";
		part.symbol.name = reference;
		// The first unit's first item takes both pins, with indices 0 and 1 and names 1 and 2,
		// placed as in the panel test's resistor.
		SymbolItem item = part.symbol.units.get(0).items.get(0);
		for (int p = 0; p < 2; p++) {
			Pin pin = new Pin();
			pin.setPosition(p == 0 ? -100 : 400, 0);
			pin.setNumber(p);
			pin.setLength(100);
			pin.setPinNumber(Integer.toString(p + 1));
			item.shapes.add(pin);
		}
		return part;
	}

	/**
	 * As in the panel tests, x is shifted by the origin and page width, scaled by tolerance and
	 * rounded; sy below also negates y because sheet y grows upward.
	 */
	private static int sx(SchematicPanel s, double x) {
		return (int) Math.round((x + s.state.originX + s.state.pageWidth) * s.state.tolerance);
	}

	private static int sy(SchematicPanel s, double y) {
		return (int) Math.round((-y + s.state.originY + s.state.pageHeight) * s.state.tolerance);
	}

	private static void move(SchematicPanel s, double x, double y) {
		s.mouseMoved(new MouseEvent(s, MouseEvent.MOUSE_MOVED, 0L, 0, sx(s, x), sy(s, y), 0, false, 0));
	}

	/**
	 * A press then release of one button, both with click count 1, the press carrying that
	 * button's down mask.
	 */
	private static void press(SchematicPanel s, double x, double y, int button) {
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		s.mousePressed(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0L, mask, sx(s, x), sy(s, y), 1, false, button));
		s.mouseReleased(new MouseEvent(s, MouseEvent.MOUSE_RELEASED, 0L, 0, sx(s, x), sy(s, y), 1, false, button));
	}

	private static void click(SchematicPanel s, double x, double y) {
		press(s, x, y, MouseEvent.BUTTON1);
	}

	private static void place(SchematicPanel s, Part part, double x, double y) {
		s.startPlacingPart(part);
		move(s, x, y);
		click(s, x, y);
		press(s, x, y, MouseEvent.BUTTON3);
	}

	/** File > SaveAs into the project folder. */
	private static void saveAs(String name) throws Exception {
		dialogs.file = new File(dir, name);
		run(() -> new SaveAsListener(owner).actionPerformed(null));
	}

	/** File > Open of a project in the folder; the current design is not saved first. */
	private static void open(String name) throws Exception {
		dialogs.file = new File(dir, name);
		run(() -> new OpenProjectListener(owner).actionPerformed(null));
	}

	private static String design(String name) throws Exception {
		// The project file is read as a zip, and only its Schematic.sch entry is returned, as
		// UTF-8 text.
		try (ZipFile zip = new ZipFile(new File(dir, name)); InputStream in = zip.getInputStream(zip.getEntry("Schematic.sch"))) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void savedProjectOpensWithTheSameSheets() throws Exception {
		// Closing first empties sheet(0), so the counts after the open come from the file.
		run(() -> new CloseProjectListener(owner).actionPerformed(null));
		assertEquals(0, sheet(0).parts.size());
		open("amp.prj");
		assertEquals(2, sheet(0).parts.size());
		assertEquals(1, sheet(0).nets.size());
		assertEquals(1, sheet(0).buses.size());
		assertEquals(1, ((Layer) sheet(0).itemsByLayer.get(sheet(0).currentLayer)).texts.size());
		assertEquals(1, ((Layer) sheet(1).itemsByLayer.get(sheet(1).currentLayer)).paths.size());
		// Saving the reopened design under a new name must give the same Schematic.sch text, so an
		// open followed by a save changes nothing in that entry.
		saveAs("amp2.prj");
		assertEquals(design("amp.prj"), design("amp2.prj"));
	}

	@Test
	public void cancelOnTheSavePromptKeepsTheDesign() throws Exception {
		open("amp.prj");
		// Cancel is set only for this close and put back in finally, because the other tests
		// expect No.
		dialogs.reply = JOptionPane.CANCEL_OPTION;
		try {
			run(() -> new CloseProjectListener(owner).actionPerformed(null));
		} finally {
			dialogs.reply = JOptionPane.NO_OPTION;
		}
		assertEquals(2, sheet(0).parts.size());
		assertEquals("amp.prj", owner.projectName);
	}

	@Test
	public void backupIsACopyBesideTheProject() throws Exception {
		open("amp.prj");
		// The backup is written beside the project as amp_bak1.prj with the same design, and the
		// project name stays as it was.
		run(() -> new BackupListener(owner).actionPerformed(null));
		assertEquals(design("amp.prj"), design("amp_bak1.prj"));
		assertEquals("amp.prj", owner.projectName);
	}

	@Test
	public void setupFileRemembersTheLastProject() throws Exception {
		open("amp.prj");
		schematic[] next = new schematic[1];
		// A second window built after the open must read back that open's folder and project name.
		run(() -> next[0] = new schematic());
		assertEquals(dir.getCanonicalPath(), next[0].projectDir);
		assertEquals("amp.prj", next[0].projectName);
		run(() -> next[0].dispose());
	}

	@Test
	public void libraryPackageRemoveKeepsTheOtherPackage() throws Exception {
		// The real Partsetup.dat is kept and written back after the read, because saveSetup
		// rewrites it.
		String setup = FileUtil.getHomeDir() + File.separator + "Partsetup.dat";
		String saved = FileUtil.readText(setup);
		String first = new File(dir, "first.zip").getPath();
		String second = new File(dir, "second.zip").getPath();
		// Two packages are listed with the first as current. Selecting entry 0 and pressing Remove
		// in the shown library frame must leave a list that starts with the second package on a
		// line of its own.
		FileUtil.saveSetup(new ArrayList<String>(Arrays.asList(first, second)), first, "", "", "PART");
		run(() -> {
			new LibraryPackageListener(owner).actionPerformed(null);
			for (Window w : Window.getWindows()) {
				if (w instanceof common.LibraryFrame && w.isShowing()) {
					Answer.find(w, JComboBox.class).setSelectedIndex(0);
					Answer.click((common.LibraryFrame) w, "Remove");
					w.dispose();
				}
			}
		});
		String list = FileUtil.readText(setup);
		FileUtil.writeText(setup, saved);
		assertTrue(list, list.startsWith("PackageList:" + second + "\n"));
	}

	@Test
	public void probeLabelsTheNamedNetOfASheetWithoutParts() throws Exception {
		open("amp.prj");
		SchematicPanel second = sheet(1);
		dialogs.finish();
		// The replacement answerer names every bus A, and its other treats each dialog it gets as
		// a BusDialog.
		dialogs = new Answer(true) {
			protected void other(javax.swing.JDialog dialog) {
				((BusDialog) dialog).nameCombo.getEditor().setItem("A");
				((BusDialog) dialog).okButton.doClick();
			}
		};
		dialogs.reply = JOptionPane.NO_OPTION;
		run(() -> {
			// Two vertical buses at x 3000 and 5000 run from y 2000 to 6000, and a wire crosses
			// between them at y 4000.
			for (int x = 3000; x <= 5000; x += 2000) {
				second.setTool(93);
				click(second, x, 2000);
				move(second, x, 6000);
				click(second, x, 6000);
				press(second, x, 6000, MouseEvent.BUTTON3);
			}
			second.setTool(92);
			click(second, 3000, 4000);
			move(second, 5000, 4000);
			click(second, 5000, 4000);
		});
		dialogs.finish();
		dialogs = new Answer(true);
		dialogs.reply = JOptionPane.NO_OPTION;
		((Symbol) second.nets.values().iterator().next()).text = "out";
		// After the net is named out, amp_sim/Tran.out beside the project gives v(out) the value
		// 1500. The probe must label that net on this sheet, which has no parts, with 1.5k.
		File sim = new File(dir, "amp_sim");
		sim.mkdirs();
		FileUtil.writeText(new File(sim, "Tran.out").getPath(), "v(out)\n1500\n");
		run(() -> new ProbeListener(owner).actionPerformed(null));
		// labelTexts is private, so reflection reads it.
		java.lang.reflect.Field labels = SchematicPanel.class.getDeclaredField("labelTexts");
		labels.setAccessible(true);
		assertEquals("1.5k", ((sim.ProbeLabel) ((ArrayList) labels.get(second)).get(0)).text);
	}

	@Test
	public void textWithASemicolonIsSavedAndOpened() throws Exception {
		open("amp.prj");
		// The semicolon must survive save and open. The new text follows Hello on the layer, so it
		// is texts index 1.
		dialogs.input = "R1;R2";
		run(() -> {
			owner.sheetTabs.setSelectedIndex(0);
			new TextToolListener(owner).actionPerformed(null);
			click(sheet(0), 2000, 2000);
		});
		saveAs("text.prj");
		open("text.prj");
		Layer layer = (Layer) sheet(0).itemsByLayer.get(sheet(0).currentLayer);
		assertEquals(2, layer.texts.size());
		assertEquals("R1;R2", ((common.TextItem) layer.texts.get(1)).getText());
	}
}
