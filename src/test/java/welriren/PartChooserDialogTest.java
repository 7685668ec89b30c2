/*
 * Exercises the part chooser dialog against small component packages written into a temporary
 * folder: picking a part, adding and removing packages, saving a part under a new name, and
 * creating and deleting libraries. Each test first records a package list, current package,
 * library and part through remember, then builds the dialog, whose constructor reads that setup to
 * preselect the remembered entries; the last constructor argument differs per test (0, 2 or 3).
 * Any prompt a button raises is answered beforehand with answerNextDialog or answerDialogs, so
 * those calls must come before the click.
 */
package welriren;

import static common.Answer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static welriren.Dialogs.answerDialogs;
import static welriren.Dialogs.answerNextDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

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
import cytavel.ComponentSymbol;
import cytavel.SymbolLibrary;

public class PartChooserDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The setup file sits in the user's home directory, not in the temporary folder, so its text
	 * is read before each test and written back after it, letting tests overwrite it freely.
	 */
	private String setupFile = FileUtil.getHomeDir() + File.separator + "Partsetup.dat";
	private String savedSetup;

	@Before
	public void keepSetup() {
		savedSetup = FileUtil.readText(setupFile);
	}

	@After
	public void restoreSetup() {
		FileUtil.writeText(setupFile, savedSetup);
	}

	/** A package with Component/analog.lib holding LM358 and TL072, and their symbol library. */
	private String writePackage(String name) {
		// The zip path itself is what gets stored as a package in the setup, so tests pass it
		// straight to remember.
		String zip = new File(folder.getRoot(), name).getPath();
		SymbolFile.writeTextFile(zip, "SYMBOL/analog.sym");
		// Both parts get a symbol of their own name in the shared analog.sym and a component entry
		// pointing at the same DIP8 footprint, which is written only once after the loop.
		for (String partName : new String[] { "LM358", "TL072" }) {
			ComponentSymbol symbol = new ComponentSymbol();
			symbol.partNumber = partName;
			SymbolFile.updateSymbolFile(zip, "SYMBOL/analog.sym", symbol, "add");
			Part part = new Part();
			part.componentName = partName;
			part.reference = "U";
			part.symbolFile = "SYMBOL/analog.sym";
			part.symbolName = partName;
			part.footprintFile = "FOOTPRINT/dip.fpt";
			part.footprintName = "DIP8";
			ComponentUtils.editComponentEntry(zip, "Component/analog.lib", part, "add");
		}
		dalvofen.FootprintData footprint = new dalvofen.FootprintData();
		footprint.footprintName = "DIP8";
		FileUtil.writeFootprint(zip, "FOOTPRINT/dip.fpt", footprint, "add");
		return zip;
	}

	private void remember(ArrayList<String> packages, String zip, String library, String part) {
		FileUtil.saveSetup(packages, zip, library, part, "PART");
	}

	/**
	 * Walks the tree in preorder and returns the first node whose FileUtil.nodePath equals path,
	 * for example "Component/analog.lib"; returns null when nothing matches.
	 */
	private static DefaultMutableTreeNode findNode(DefaultMutableTreeNode root, String path) {
		java.util.Enumeration e = root.preorderEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (FileUtil.nodePath(node).equals(path)) {
				return node;
			}
		}
		return null;
	}

	private static void selectTreeNode(PartChooserDialog dialog, String path) {
		// An unknown path gives a null node, and node.getPath then throws a NullPointerException.
		DefaultMutableTreeNode node = findNode((DefaultMutableTreeNode) dialog.tree.getModel().getRoot(), path);
		dialog.tree.setSelectionPath(new TreePath(node.getPath()));
	}

	@Test
	public void getReturnsTheRememberedPartWithItsSymbol() {
		String zip = writePackage("lib.zip");
		remember(new ArrayList<String>(Arrays.asList(zip)), zip, "Component/analog.lib", "TL072");
		ArrayList parts = new ArrayList();
		PartChooserDialog dialog = new PartChooserDialog(null, true, parts, new SymbolLibrary(), 0);
		// TL072 is preselected from the remembered setup; moving the selection to LM358 afterwards
		// checks that GET follows the current selection, not the remembered one.
		assertEquals("TL072", dialog.partsList.getSelectedValue());

		dialog.partsList.setSelectedValue("LM358", false);
		// Changing the list selection loads that part's footprint into the preview, which then
		// holds more than one item.
		assertTrue("footprint preview has its layers", dialog.footprintViewer.items.size() > 1);
		click(dialog, "GET");

		// GET appends the chosen part to the list given to the constructor, with symbol and
		// footprint filled in, and records the new choice in the setup file.
		assertEquals(1, parts.size());
		Part part = (Part) parts.get(0);
		assertEquals("LM358", part.componentName);
		assertEquals("LM358", part.symbol.partNumber);
		assertEquals("DIP8", part.footprint.footprintName);
		assertTrue(FileUtil.readText(setupFile).contains("PartName:LM358"));
	}

	@Test
	public void packagesAreAddedAndRemoved() {
		String first = writePackage("first.zip");
		String second = writePackage("second.zip");
		remember(new ArrayList<String>(Arrays.asList(first)), first, "", "");
		PartChooserDialog dialog = new PartChooserDialog(null, true, new ArrayList(), new SymbolLibrary(), 0);

		// Add asks for the package path through a prompt, answered here with the second zip, which
		// then becomes the current package.
		answerNextDialog(second);
		click(dialog, "Add");
		assertEquals(2, dialog.packageCombo.getItemCount());
		assertEquals(second, dialog.partSelection.packagePath);

		// Index 0 is first.zip; after removing it the combo shows second.zip by file name only,
		// and first.zip is dropped from the saved setup.
		dialog.packageCombo.setSelectedIndex(0);
		click(dialog, "Remove");
		assertEquals(1, dialog.packageCombo.getItemCount());
		assertEquals("second.zip", dialog.packageCombo.getItemAt(0));
		assertFalse(FileUtil.readText(setupFile).contains("first.zip"));
	}

	@Test
	public void partIsSavedUnderANewName() {
		String zip = writePackage("lib.zip");
		remember(new ArrayList<String>(Arrays.asList(zip)), zip, "Component/analog.lib", "");
		Part part = ComponentUtils.readComponent(zip, "Component/analog.lib", "LM358");
		ArrayList parts = new ArrayList(Arrays.asList(part));
		PartChooserDialog dialog = new PartChooserDialog(null, true, parts, new SymbolLibrary(), 2);

		dialog.newNameField.setText("LM358A");
		// Save raises one prompt, answered with null.
		answerNextDialog(null);
		click(dialog, "Save");

		// The copy stored under the new name keeps the symbol file of the LM358 it was made from.
		Part saved = ComponentUtils.readComponent(zip, "Component/analog.lib", "LM358A");
		assertNotNull(saved);
		assertEquals("SYMBOL/analog.sym", saved.symbolFile);
	}

	@Test
	public void newLibraryIsCreated() {
		String zip = writePackage("lib.zip");
		remember(new ArrayList<String>(Arrays.asList(zip)), zip, "", "");
		PartChooserDialog dialog = new PartChooserDialog(null, true, new ArrayList(), new SymbolLibrary(), 2);

		// The Component folder node must be selected for New; the prompt answer "digital" becomes
		// Component/digital.lib, which is also made the current library.
		selectTreeNode(dialog, "Component");
		answerNextDialog("digital");
		click(dialog, "New");

		assertNotNull(findNode(FileUtil.buildTree(zip, "Component"), "Component/digital.lib"));
		assertEquals("Component/digital.lib", dialog.partSelection.libraryName);
	}

	@Test
	public void partAndLibraryAreDeleted() {
		String zip = writePackage("lib.zip");
		remember(new ArrayList<String>(Arrays.asList(zip)), zip, "Component/analog.lib", "LM358");
		PartChooserDialog dialog = new PartChooserDialog(null, true, new ArrayList(), new SymbolLibrary(), 3);
		assertEquals("LM358", dialog.partsList.getSelectedValue());

		// Delete removes only the selected LM358; TL072 stays in the same library.
		answerNextDialog(null);
		click(dialog, "Delete");
		assertNull(ComponentUtils.readComponent(zip, "Component/analog.lib", "LM358"));
		assertNotNull(ComponentUtils.readComponent(zip, "Component/analog.lib", "TL072"));

		selectTreeNode(dialog, "Component/analog.lib");
		// Deleting a library raises two prompts, both answered with null.
		answerDialogs(2, null);
		click(dialog, "Delete Lib.");
		assertNull(findNode(FileUtil.buildTree(zip, "Component"), "Component/analog.lib"));
	}

	@Test
	public void deleteLibWithNothingSelectedKeepsTheLibrary() {
		String zip = writePackage("lib.zip");
		remember(new ArrayList<String>(Arrays.asList(zip)), zip, "", "");
		PartChooserDialog dialog = new PartChooserDialog(null, true, new ArrayList(), new SymbolLibrary(), 3);
		// With no tree node selected, Delete Lib. leaves the package unchanged.
		dialog.tree.clearSelection();
		click(dialog, "Delete Lib.");
		assertNotNull(findNode(FileUtil.buildTree(zip, "Component"), "Component/analog.lib"));
	}
}
