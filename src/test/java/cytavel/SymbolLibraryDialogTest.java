/*
 * Round-trips symbols through SymbolEditorDialog and its actions against library zips in a
 * temporary folder. Each test first records a library choice with FileUtil.saveSetup, which the
 * dialogs read when they are built. keepSetup and restoreSetup save and restore the user's
 * Partsetup.dat around every test, and delete it when none existed. The tests pass 0 as the last
 * constructor argument to open, 2 to save or add a library, and 3 to delete.
 */
package cytavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import common.Answer;
import common.FileUtil;
import common.SymbolFile;

/**
 * Symbols saved, opened and deleted through the symbol dialog, with the library
 * choice kept in Partsetup.dat.
 */
public class SymbolLibraryDialogTest {
	/**
	 * Library entry that newPackage creates in each new zip before any symbol goes in.
	 */
	private static final String LIB = "SYMBOL/General/basic.sym";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String setupPath;
	private String savedSetup;
	/**
	 * Created before any dialog action and finished after each test. The library test sets its
	 * input to supply the name that NewLibraryAction asks for.
	 */
	private Answer answer;

	@Before
	public void keepSetup() {
		setupPath = FileUtil.getHomeDir() + File.separator + "Partsetup.dat";
		// null records that the file did not exist, so restoreSetup deletes it rather than writing
		// old text.
		savedSetup = new File(setupPath).exists() ? FileUtil.readText(setupPath) : null;
		answer = new Answer(false);
	}

	@After
	public void restoreSetup() {
		answer.finish();
		if (savedSetup == null) {
			new File(setupPath).delete();
		} else {
			FileUtil.writeText(setupPath, savedSetup);
		}
	}

	private String newPackage(String name) {
		String zip = new File(folder.getRoot(), name).getPath();
		SymbolFile.writeTextFile(zip, LIB);
		return zip;
	}

	/**
	 * Builds a one-unit symbol whose first item holds pin 7, named OUT, at (100, -50), with
	 * reference IC and attribute dual. The round-trip test expects IC in valueLabel and dual in
	 * attributeLabel.
	 */
	private static ComponentSymbol symbolWithPin() {
		ComponentSymbol symbol = new ComponentSymbol();
		FileUtil.setRefText(symbol, "IC");
		FileUtil.setAttributeText(symbol, "dual");
		Pin pin = new Pin();
		pin.setPinNumber("7");
		pin.pinName.setText("OUT");
		pin.setPosition(100, -50);
		pin.setNumber(1);
		symbol.units.get(0).items.get(0).shapes.add(pin);
		return symbol;
	}

	private static void save(ComponentSymbol symbol, String name) {
		ArrayList list = new ArrayList(Arrays.asList(symbol));
		SymbolEditorDialog dialog = new SymbolEditorDialog(null, true, new SymbolLibrary(), list, 2);
		// The name goes into both the field and state.newName. The round-trip test then expects
		// LM358 back as partNumber.
		dialog.newNameField.setText(name);
		dialog.state.newName = name;
		new SaveSymbolAction(dialog).actionPerformed(null);
	}

	private static ComponentSymbol open() {
		ArrayList list = new ArrayList();
		SymbolEditorDialog dialog = new SymbolEditorDialog(null, true, new SymbolLibrary(), list, 0);
		// ConfirmSymbolAction adds the selected symbol to list; an empty list means nothing was
		// opened, and this returns null.
		new ConfirmSymbolAction(dialog).actionPerformed(null);
		return list.isEmpty() ? null : (ComponentSymbol) list.get(0);
	}

	@Test
	public void savedSymbolOpensWithTheSamePinsAndLabels() {
		String zip = newPackage("lib.zip");
		FileUtil.saveSetup(new ArrayList(Arrays.asList(zip)), zip, LIB, "", "SYMBOL");
		ComponentSymbol symbol = symbolWithPin();
		save(symbol, "LM358");

		ComponentSymbol loaded = open();
		assertNotNull(loaded);
		// Comparing the encoded text checks every stored field at once, before the labels are
		// checked one by one.
		assertEquals(SymbolFile.encodeSymbol(symbol), SymbolFile.encodeSymbol(loaded));
		SymbolItem item = loaded.units.get(0).items.get(0);
		Pin pin = (Pin) item.shapes.get(0);
		assertEquals("7", pin.pinNumber.getText());
		assertEquals("OUT", pin.pinName.getText());
		assertEquals("IC", item.valueLabel.getText());
		assertEquals("dual", item.attributeLabel.getText());
		assertEquals("LM358", loaded.partNumber);
	}

	@Test
	public void deleteRemovesOneEntry() {
		String zip = newPackage("lib.zip");
		// The first symbol keeps the default part number 74HCXX and the second is renamed, so the
		// entry holds two names. The setup then preselects 74HC04 for the delete.
		SymbolFile.updateSymbolFile(zip, LIB, symbolWithPin(), "add");
		ComponentSymbol second = symbolWithPin();
		second.partNumber = "74HC04";
		SymbolFile.updateSymbolFile(zip, LIB, second, "add");
		FileUtil.saveSetup(new ArrayList(Arrays.asList(zip)), zip, LIB, "74HC04", "SYMBOL");

		SymbolEditorDialog dialog = new SymbolEditorDialog(null, true, new SymbolLibrary(), new ArrayList(), 3);
		assertEquals("74HC04", dialog.symbolList.getSelectedValue());
		new DeleteSymbolAction(dialog).actionPerformed(null);
		assertEquals(Arrays.asList("74HCXX"), SymbolFile.listSymbolNames(zip, LIB));
	}

	@Test
	public void libraryIsAddedUnderAFolderAndDeleted() {
		String zip = newPackage("lib.zip");
		// The library path here is the folder SYMBOL/General, so NewLibraryAction puts amp.sym
		// under it.
		FileUtil.saveSetup(new ArrayList(Arrays.asList(zip)), zip, "SYMBOL/General", "", "SYMBOL");
		SymbolEditorDialog dialog = new SymbolEditorDialog(null, true, new SymbolLibrary(), new ArrayList(), 2);
		answer.input = "amp";
		new NewLibraryAction(dialog).actionPerformed(null);
		assertTrue(SymbolFile.symbolsFromTree(zip).contains("SYMBOL/General/amp.sym"));

		SymbolEditorDialog deleting = new SymbolEditorDialog(null, true, new SymbolLibrary(), new ArrayList(), 3);
		// The new library must be selected in this dialog's tree before DeleteLibraryAction runs.
		deleting.selectTreePath("SYMBOL/General/amp.sym");
		new DeleteLibraryAction(deleting).actionPerformed(null);
		assertFalse(SymbolFile.symbolsFromTree(zip).contains("SYMBOL/General/amp.sym"));
	}

	@Test
	public void packageListSurvivesARestart() {
		String first = newPackage("first.zip");
		String second = newPackage("second.zip");
		FileUtil.saveSetup(new ArrayList(Arrays.asList(first, second)), first, LIB, "", "SYMBOL");

		SymbolEditorDialog dialog = new SymbolEditorDialog(null, true, new SymbolLibrary(), new ArrayList(), 0);
		assertEquals(2, dialog.packageCombo.getItemCount());
		dialog.packageCombo.setSelectedIndex(0);
		// RemovePackageAction drops the package at index 0. The second dialog reads the setup
		// again and shows only second.zip, as the file name in the combo and as the full path in
		// its label.
		new RemovePackageAction(dialog).actionPerformed(null);

		SymbolEditorDialog again = new SymbolEditorDialog(null, true, new SymbolLibrary(), new ArrayList(), 0);
		assertEquals(1, again.packageCombo.getItemCount());
		assertEquals("second.zip", again.packageCombo.getItemAt(0));
		assertEquals(second, ((JLabel) again.packageCombo.getComponent(0)).getText());
	}
}
