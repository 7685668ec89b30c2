/*
 * Drives the main part editor window and two helper windows through their menus, tree popups and
 * buttons, against a package written into a temporary folder. writePackage stores a two-gate LM358
 * with symbol, DIP8 footprint and a PDF data sheet, and records it as the last choice in the setup
 * file, so "Open part" with the next prompt answered loads it. menu clicks menu items by text, and
 * popup selects a tree node by its label, sends a right-button press to open the popup menu and
 * clicks an item by its text. After each test the setup file is written back and any opened editor
 * is disposed.
 */
package welriren;

import static common.Answer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static welriren.Dialogs.answerNextDialog;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import common.Answer;
import common.ComponentUtils;
import common.FileUtil;
import common.SymbolFile;
import cytavel.ComponentSymbol;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;
import dalvofen.FootprintData;

public class WelriRenTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String setupFile = FileUtil.getHomeDir() + File.separator + "Partsetup.dat";
	private String savedSetup;
	/**
	 * JUnit makes a new test instance per test, so editor stays null in tests that never call
	 * openEditor, hence the null check on teardown.
	 */
	private WelriRen editor;

	@Before
	public void keepSetup() {
		savedSetup = FileUtil.readText(setupFile);
	}

	@After
	public void restoreSetup() {
		FileUtil.writeText(setupFile, savedSetup);
		if (editor != null) {
			editor.dispose();
		}
	}

	/**
	 * A package with LM358 in Component/analog.lib (gates A and B, footprint DIP8, data sheet
	 * DATASHEET/ti/lm358.pdf), remembered as the last part chosen.
	 */
	private String writePackage() throws Exception {
		String zip = new File(folder.getRoot(), "lib.zip").getPath();
		SymbolFile.writeTextFile(zip, "SYMBOL/analog.sym");
		ComponentSymbol symbol = new ComponentSymbol();
		symbol.partNumber = "LM358";
		// The symbol gets one added unit whose first item has designator B; after opening,
		// gateChoiceShowsThatGate expects two entries in the gate combo.
		SymbolGroup gateB = new SymbolGroup();
		gateB.items.add(new SymbolItem());
		gateB.items.get(0).designator = "B";
		symbol.units.add(gateB);
		SymbolFile.updateSymbolFile(zip, "SYMBOL/analog.sym", symbol, "add");
		FootprintData footprint = new FootprintData();
		footprint.footprintName = "DIP8";
		FileUtil.writeFootprint(zip, "FOOTPRINT/dip.fpt", footprint, "add");
		// The data sheet is a bare PDF header stored inside the package, later taken out by the
		// View popup item.
		LibraryPickersTest.writeEntry(zip, "DATASHEET/ti/lm358.pdf", "%PDF-1.4\n");
		Part part = new Part();
		part.componentName = "LM358";
		part.valueText = "OPAMP";
		part.symbolFile = "SYMBOL/analog.sym";
		part.symbolName = "LM358";
		part.footprintFile = "FOOTPRINT/dip.fpt";
		part.footprintName = "DIP8";
		part.datasheetPath = "DATASHEET/ti";
		part.datasheetName = "lm358.pdf";
		ComponentUtils.editComponentEntry(zip, "Component/analog.lib", part, "add");
		FileUtil.saveSetup(new ArrayList<String>(Arrays.asList(zip)), zip, "Component/analog.lib", "LM358", "PART");
		return zip;
	}

	private void menu(String text) {
		// Every menu item whose text matches is clicked, not only the first; null entries, such as
		// separators, are skipped.
		for (int i = 0; i < editor.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = editor.getJMenuBar().getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) {
					menu.getItem(j).doClick();
				}
			}
		}
	}

	/** Right click on the tree node with that text, then the popup item. */
	private void popup(String node, String item) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) editor.partTree.getModel().getRoot();
		java.util.Enumeration e = root.preorderEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			// If several nodes share the label, the last one in preorder stays selected.
			if (n.getUserObject().equals(node)) {
				editor.partTree.setSelectionPath(new TreePath(n.getPath()));
			}
		}
		// A button-3 press at (5,5) flagged as a popup trigger makes the tree show popupMenu; its
		// components are then each cast to JMenuItem, so any other kind of component there would
		// throw a ClassCastException.
		editor.partTree.dispatchEvent(new MouseEvent(editor.partTree, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1,
				true, MouseEvent.BUTTON3));
		for (Component c : editor.popupMenu.getComponents()) {
			if (item.equals(((JMenuItem) c).getText())) {
				((JMenuItem) c).doClick();
			}
		}
	}

	private WelriRen openEditor() {
		editor = new WelriRen();
		editor.setVisible(true);
		editor.setSize(1000, 800);
		return editor;
	}

	@Test
	public void partIsOpenedChangedAndSavedBack() throws Exception {
		String zip = writePackage();
		openEditor();
		answerNextDialog(null);
		menu("Open part");
		assertEquals("LM358", editor.part.componentName);
		assertEquals("LM358", editor.part.symbol.partNumber);
		assertTrue("footprint viewer has its layers", editor.footprintViewer.items.size() > 1);

		// View copies the data sheet into the system temp folder under its own file name; deleting
		// any old copy first makes copy.exists() prove this run wrote it.
		File copy = new File(System.getProperty("java.io.tmpdir"), "lm358.pdf");
		copy.delete();
		// Answer(false) collects the messages shown while View runs; an empty list "[]" means no
		// message appeared.
		Answer answer = new Answer(false);
		popup(PartFieldNames.datasheetNameKey, "View");
		answer.finish();
		assertEquals("[]", answer.messages.toString());
		assertTrue("data sheet taken out of the package", copy.exists());

		// Change on the Alias node prompts for the new value, which lands in valueText; Save
		// writes it back into the library file.
		answerNextDialog("DUAL OPAMP");
		popup("Alias", "Change");
		menu("Save");
		assertEquals("DUAL OPAMP", ComponentUtils.readComponent(zip, "Component/analog.lib", "LM358").valueText);
	}

	@Test
	public void symbolFootprintAnd3dAreCleared() throws Exception {
		writePackage();
		openEditor();
		answerNextDialog(null);
		menu("Open part");
		assertNotNull(editor.part.symbol);

		popup("SYMBOL", "Set to null");
		popup("FOOTPRINT", "Set to null");
		popup("3D MODEL", "Set to null");
		// Clearing stores the text "null" in the file and name fields, sets the symbol object to
		// null and empties the gate combo.
		assertNull(editor.part.symbol);
		assertEquals("null", editor.part.symbolFile);
		assertEquals("null", editor.part.footprintName);
		assertEquals("null", editor.part.model3dPath);
		assertEquals(0, editor.indexCombo.getItemCount());
	}

	@Test
	public void gateChoiceShowsThatGate() throws Exception {
		writePackage();
		openEditor();
		answerNextDialog(null);
		menu("Open part");
		assertEquals(2, editor.indexCombo.getItemCount());
		// Choosing index 1 points the symbol viewer at the properties of gate B's first item and
		// stops gate A's names from being drawn.
		editor.indexCombo.setSelectedIndex(1);
		assertSame(editor.part.symbol.units.get(1).items.get(0).properties, editor.symbolViewer.itemsByLayer);
		assertFalse("gate A's pins are no longer drawn", editor.part.symbol.units.get(0).items.get(0).showName);
	}
	@Test
	public void savedPinPatternIsFoundAgain() {
		openEditor();
		// The pattern file is moved into the temporary folder, so the user's own Pinpattern.dat is
		// not touched.
		editor.setup.libraryPath = new File(folder.getRoot(), "Pinpattern.dat").getPath();
		editor.part.symbol = new ComponentSymbol();
		editor.part.symbolFile = "SYMBOL/discrete.sym";
		editor.part.symbolName = "NPN";
		editor.part.resolved = new PartData();
		// The SPICE model line is selected and the pin sequence is typed one number per line
		// before Save pattern.
		editor.spiceArea.setText(".model q2n2222 npn(is=1e-14 bf=200)");
		editor.spiceArea.selectAll();
		editor.pinSequenceArea.setText("3\n2\n1");
		answerNextDialog(null);
		click(editor.getContentPane(), "Save pattern");

		editor.pinSequenceArea.setText("");
		answerNextDialog(null);
		click(editor.getContentPane(), "Pattern search");
		// Pattern search brings the stored sequence back joined by colons, in both the text area
		// and part.spicePinSeq.
		assertEquals("3:2:1", editor.pinSequenceArea.getText());
		assertEquals("3:2:1", editor.part.spicePinSeq);
	}

	@Test
	public void manufacturerWindowAddsAndRemovesNames() throws Exception {
		String zip = writePackage();
		// The manufacturer window edits the list of the package that writePackage recorded as
		// current, so readManufacturers(zip) shows its changes.
		ComponentUtils.saveManufacturers(zip, new ArrayList<String>(Arrays.asList("Acme", "Globex")));
		ManufacturerFrame frame = new ManufacturerFrame();
		answerNextDialog("Initech");
		click(frame.getContentPane(), "Add");
		assertEquals(Arrays.asList("Acme", "Globex", "Initech"), ComponentUtils.readManufacturers(zip));

		frame.nameList.setSelectedValue("Globex", false);
		click(frame.getContentPane(), "Remove");
		frame.dispose();
		assertEquals(Arrays.asList("Acme", "Initech"), ComponentUtils.readManufacturers(zip));
	}
	@Test
	public void autoBuildWindowListsComponentsAndStoresTheList() throws Exception {
		String zip = writePackage();
		String other = new File(folder.getRoot(), "other.zip").getPath();
		// The package list holds the written zip and other.zip, which is never created; the tree's
		// first library node comes from the written zip.
		FileUtil.saveList(new ArrayList<String>(Arrays.asList(zip, other)));
		AutoBuildPart frame = new AutoBuildPart();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.treeModel.getRoot();
		DefaultMutableTreeNode lib = (DefaultMutableTreeNode) root.getChildAt(0);
		AutoBuildPart.selectNode(frame, lib);
		assertEquals("LM358", ((DefaultMutableTreeNode) lib.getChildAt(0)).getUserObject());

		// After Remove the setup file still has a PackageList line for the written zip.
		frame.labelList.setSelectedIndex(1);
		click(frame.getContentPane(), "Remove");
		frame.dispose();
		assertEquals(true, FileUtil.readText(setupFile).contains("PackageList:" + zip + "\n"));
	}
}
