/*
 * Exercises the part editor's library pickers against a package written into a temporary folder:
 * the SPICE model picker, the datasheet picker, the type tree editor and picker, and the
 * manufacturer dialog. writePackage also records that package in the user's Partsetup.dat, so
 * keepSetup reads the file before each test and restoreSetup writes it back after. Buttons are
 * pressed with click. When a press opens a prompt, answerNextDialog is called first so its thread
 * can answer it.
 */
package welriren;

import static common.Answer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welriren.Dialogs.answerNextDialog;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import common.ComponentUtils;
import common.FileUtil;
import common.SymbolFile;

public class LibraryPickersTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String setupFile = FileUtil.getHomeDir() + File.separator + "Partsetup.dat";
	private String savedSetup;

	@Before
	public void keepSetup() {
		// JUnit runs the After method even when a test fails, so the text read here is written
		// back after a failure too.
		savedSetup = FileUtil.readText(setupFile);
	}

	@After
	public void restoreSetup() {
		FileUtil.writeText(setupFile, savedSetup);
	}

	/** A package whose ID/type.id holds Analog {Opamp} and whose ID/manu.id holds Acme. */
	private String writePackage() {
		// The zip lives in the rule's temporary folder and goes away with it after each test.
		String zip = new File(folder.getRoot(), "lib.zip").getPath();
		SymbolFile.writeTextFile(zip, "SYMBOL/analog.sym");
		// The type tree is Type, then main type Analog, then sub type Opamp; the type tests look
		// up these names.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Type");
		DefaultMutableTreeNode analog = new DefaultMutableTreeNode("Analog");
		analog.add(new DefaultMutableTreeNode("Opamp"));
		root.add(analog);
		FileUtil.saveTree(zip, root);
		ComponentUtils.saveManufacturers(zip, new ArrayList<String>(Arrays.asList("Acme")));
		// Makes the zip the only listed package and the current one. The SPICE test calls the same
		// method with a library entry and a model name to preselect that model.
		FileUtil.saveSetup(new ArrayList<String>(Arrays.asList(zip)), zip, "", "", "PART");
		return zip;
	}

	/**
	 * Returns the direct child whose user object equals name, or null if none does.
	 */
	private static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String name) {
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
			if (c.getUserObject().equals(name)) {
				return c;
			}
		}
		return null;
	}

	static void writeEntry(String zip, String entry, String text) throws Exception {
		// Writes text into an entry inside the zip through TrueZIP; umount flushes it to the
		// archive file so the dialogs opened next can read it.
		java.io.Writer writer = new de.schlichtherle.truezip.file.TFileWriter(
				new de.schlichtherle.truezip.file.TFile(zip + "/" + entry));
		writer.write(text);
		writer.close();
		de.schlichtherle.truezip.file.TVFS.umount();
	}

	@Test
	public void spicePickerGivesTheChosenModel() throws Exception {
		String zip = writePackage();
		writeEntry(zip, "SPICE/opamp.lib", "<Model>\nLM358\nSubckt\nX\n.SUBCKT LM358 1 2 3 4 5\n.ENDS\n</Model>\n"
				+ "<Model>\nTL072\nSubckt\nX\n.SUBCKT TL072 1 2 3 4 5\n.ENDS\n</Model>\n");
		// Preselects the second of the two models, so the picker lists two entries and previews
		// that model's .SUBCKT line.
		FileUtil.saveSetup(new ArrayList<String>(Arrays.asList(zip)), zip, "SPICE/opamp.lib", "TL072", "SPICE");
		ArrayList list = new ArrayList();
		SpiceModelDialog dialog = new SpiceModelDialog(null, true, list, new cytavel.SymbolLibrary(), 0);
		assertEquals(2, dialog.entryModel.getSize());
		assertTrue(dialog.previewArea.getText().startsWith(".SUBCKT TL072"));

		// GET adds one Part to the passed list, with the entry path, the model name and a resolved
		// model of that name.
		click(dialog, "GET");
		Part picked = (Part) list.get(0);
		assertEquals("SPICE/opamp.lib", picked.familyName);
		assertEquals("TL072", picked.spiceName);
		assertEquals("TL072", picked.resolved.name);
	}

	@Test
	public void datasheetPickerGivesFolderAndName() throws Exception {
		String zip = writePackage();
		writeEntry(zip, "DATASHEET/ti/lm358.pdf", "%PDF-1.4\n");
		cytavel.SymbolLibrary setup = new cytavel.SymbolLibrary();
		setup.zipPath = zip;
		ArrayList<Part> list = new ArrayList<Part>();
		PackageDialog dialog = new PackageDialog(null, true, list, setup);
		// With the file node under its folder node selected, GET gives the file name as
		// datasheetName and the folder path inside the package as datasheetPath.
		DefaultMutableTreeNode ti = child((DefaultMutableTreeNode) dialog.tree.getModel().getRoot(), "ti");
		dialog.tree.setSelectionPath(new TreePath(child(ti, "lm358.pdf").getPath()));
		click(dialog, "GET");
		assertEquals("lm358.pdf", list.get(0).datasheetName);
		assertEquals("DATASHEET/ti", list.get(0).datasheetPath);
	}

	@Test
	public void datasheetGetWithNothingSelectedAddsNothing() throws Exception {
		String zip = writePackage();
		cytavel.SymbolLibrary setup = new cytavel.SymbolLibrary();
		setup.zipPath = zip;
		ArrayList<Part> list = new ArrayList<Part>();
		PackageDialog dialog = new PackageDialog(null, true, list, setup);
		// With nothing selected, GET must add nothing.
		dialog.tree.clearSelection();
		click(dialog, "GET");
		assertEquals(0, list.size());
	}

	@Test
	public void typeTreeEditIsSavedToThePackage() {
		String zip = writePackage();
		WelriRenFrame frame = new WelriRenFrame();
		DefaultMutableTreeNode analog = child((DefaultMutableTreeNode) frame.tree.getModel().getRoot(), "Analog");
		frame.tree.setSelectionPath(new TreePath(analog.getPath()));
		// The right-button press fills popupMenu. The name prompt that Add sub type opens is
		// answered with Comparator by the thread started just before the click.
		frame.tree.dispatchEvent(new MouseEvent(frame.tree, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true,
				MouseEvent.BUTTON3));
		answerNextDialog("Comparator");
		for (Component item : frame.popupMenu.getComponents()) {
			if ("Add sub type".equals(((JMenuItem) item).getText())) {
				((JMenuItem) item).doClick();
			}
		}
		frame.dispose();

		// The tree is read straight from the package after the frame closes, so Analog must now
		// hold Opamp and the new sub type.
		DefaultMutableTreeNode reread = child(ComponentUtils.readTypeTree(zip), "Analog");
		assertEquals(2, reread.getChildCount());
		assertTrue(child(reread, "Comparator") != null);
	}

	@Test
	public void typePickerGivesMainAndSubType() {
		writePackage();
		TextPair pair = new TextPair();
		PartLibraryDialog dialog = new PartLibraryDialog(null, true, "", pair);
		DefaultMutableTreeNode analog = child((DefaultMutableTreeNode) dialog.tree.getModel().getRoot(), "Analog");
		dialog.tree.setSelectionPath(new TreePath(child(analog, "Opamp").getPath()));
		click(dialog, "Get");
		assertEquals("Analog", pair.first);
		assertEquals("Opamp", pair.second);
	}

	@Test
	public void typePickerKeepsAShortSubType() {
		String zip = writePackage();
		// Replaces the written tree with one whose sub type name is two letters long; the picker
		// must return both names whole.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Type");
		DefaultMutableTreeNode logic = new DefaultMutableTreeNode("Logic");
		logic.add(new DefaultMutableTreeNode("IC"));
		root.add(logic);
		FileUtil.saveTree(zip, root);
		TextPair pair = new TextPair();
		PartLibraryDialog dialog = new PartLibraryDialog(null, true, "", pair);
		logic = child((DefaultMutableTreeNode) dialog.tree.getModel().getRoot(), "Logic");
		dialog.tree.setSelectionPath(new TreePath(child(logic, "IC").getPath()));
		click(dialog, "Get");
		assertEquals("Logic", pair.first);
		assertEquals("IC", pair.second);
	}

	@Test
	public void manufacturerDialogKeepsDescAndSpecAndAddsNames() {
		String zip = writePackage();
		PartProperties properties = new PartProperties();
		properties.manuName = "Acme";
		properties.desc = "dual opamp";
		properties.spec = "3-32 V";
		ManufacturerDialog dialog = new ManufacturerDialog(null, true, zip, properties);
		assertEquals("dual opamp", dialog.descArea.getText());

		// The name typed at the Add new prompt is appended to the package's manufacturer list,
		// after the one writePackage stored.
		answerNextDialog("Globex");
		click(dialog, "Add new");
		assertEquals(Arrays.asList("Acme", "Globex"), ComponentUtils.readManufacturers(zip));

		dialog.manuNameCombo.setSelectedItem("Globex");
		dialog.manuPnField.setText("LM358N");
		// OK copies the chosen name and part number into properties and leaves desc and spec as
		// they were.
		click(dialog, "OK");
		assertEquals("Globex", properties.manuName);
		assertEquals("LM358N", properties.manuPn);
		assertEquals("dual opamp", properties.desc);
		assertEquals("3-32 V", properties.spec);
	}
}
