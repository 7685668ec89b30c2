/*
 * Writes symbols, a component entry, a manufacturer list and a footprint row into a library zip
 * under a temporary folder through SymbolFile and ComponentUtils, then reads them back and
 * compares. The rule gives each test a fresh folder, so every zip starts absent. A symbol file is
 * created with writeTextFile before updateSymbolFile adds entries to it.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolItem;
import dalvofen.Footprint;
import dalvofen.FootprintData;
import dalvofen.PadStack;
import dalvofen.Selection;
import welriren.Part;

public class LibraryZipTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String zip() {
		return new File(folder.getRoot(), "lib.zip").getPath();
	}

	/**
	 * Builds a symbol whose first item of the first unit holds one pin "A1"/"IN" at (100, -200),
	 * plus a three-point path and a circle on layer 2 and a text on layer 5, so the encoding
	 * covers several kinds of shape.
	 */
	private static ComponentSymbol symbol(String partNumber) {
		ComponentSymbol symbol = new ComponentSymbol();
		symbol.partNumber = partNumber;
		SymbolItem item = symbol.units.get(0).items.get(0);
		item.partLabel.setText(partNumber);
		Pin pin = new Pin();
		pin.setPinNumber("A1");
		pin.pinName.setText("IN");
		pin.setPosition(100, -200);
		item.shapes.add(pin);
		PathItem box = new PathItem();
		box.addPoint(0, 0);
		box.addPoint(300, 0);
		box.addPoint(300, 400);
		FileUtil.addToLayer(item.properties, box, 2);
		CircleShape circle = new CircleShape(3, 50, 60, 20, 20, true);
		FileUtil.addToLayer(item.properties, circle, 2);
		FileUtil.addToLayer(item.properties, new TextItem("note"), 5);
		return symbol;
	}

	@Test
	public void symbolsAreAddedReplacedDeletedAndLoaded() {
		SymbolFile.writeTextFile(zip(), "SYMBOL/logic.sym");
		SymbolFile.updateSymbolFile(zip(), "SYMBOL/logic.sym", symbol("74HC00"), "add");
		SymbolFile.updateSymbolFile(zip(), "SYMBOL/logic.sym", symbol("74HC04"), "add");
		// Names come back in the order they were added.
		assertEquals(Arrays.asList("74HC00", "74HC04"), SymbolFile.listSymbolNames(zip(), "SYMBOL/logic.sym"));

		ComponentSymbol changed = symbol("74HC04");
		changed.name = "IC";
		SymbolFile.updateSymbolFile(zip(), "SYMBOL/logic.sym", changed, "replace");
		// The loaded symbol must encode exactly like the changed one, so the replace has
		// overwritten the 74HC04 entry with every field, the pin included.
		ComponentSymbol loaded = SymbolFile.loadSymbol(zip(), "SYMBOL/logic.sym", "74HC04");
		assertEquals(SymbolFile.encodeSymbol(changed), SymbolFile.encodeSymbol(loaded));
		Pin pin = (Pin) (loaded.units.get(0).items.get(0)).shapes.get(0);
		assertEquals("A1", pin.pinNumber.getText());
		assertEquals("IN", pin.pinName.getText());

		// The symbol passed is newly built, so the entry to delete is found by its part number,
		// not by object identity.
		SymbolFile.updateSymbolFile(zip(), "SYMBOL/logic.sym", symbol("74HC00"), "delete");
		assertEquals(Arrays.asList("74HC04"), SymbolFile.listSymbolNames(zip(), "SYMBOL/logic.sym"));
		assertNull(SymbolFile.loadSymbol(zip(), "SYMBOL/logic.sym", "74HC00"));
	}

	@Test
	public void componentEntryReadsBackTheSameFields() {
		Part part = new Part();
		part.componentName = "LM358";
		part.valueText = "OPAMP";
		part.reference = "U";
		part.mainType = "Analog";
		part.subType = "Opamp";
		part.manufacturer = "Acme";
		part.symbolFile = "SYMBOL/analog.sym";
		part.symbolName = "LM358";
		part.footprintFile = "FOOTPRINT/dip.fpt";
		part.footprintName = "DIP8";
		ComponentUtils.editComponentEntry(zip(), "Component/analog.lib", part, "add");
		SymbolFile.writeTextFile(zip(), "SYMBOL/analog.sym");
		SymbolFile.updateSymbolFile(zip(), "SYMBOL/analog.sym", symbol("LM358"), "add");

		// readComponent returns only the serialized fields. findComponent, given an empty second
		// argument, then attaches the symbol, whose part label shows the part's value text "OPAMP"
		// rather than the symbol's own "LM358".
		Part read = ComponentUtils.readComponent(zip(), "Component/analog.lib", "LM358");
		assertNotNull(read);
		assertEquals(ComponentUtils.serializeComponent(part), ComponentUtils.serializeComponent(read));
		ComponentUtils.findComponent(zip(), "", read);
		assertEquals("LM358", read.symbol.partNumber);
		assertEquals("OPAMP", (read.symbol.units.get(0).items.get(0)).partLabel.getText());
	}

	@Test
	public void manufacturersRoundTrip() {
		SymbolFile.writeTextFile(zip(), "SYMBOL/x.sym");
		// The manufacturer list goes into a zip that already holds a symbol file, so saving it
		// leaves the other entries in place.
		ComponentUtils.saveManufacturers(zip(), new ArrayList<String>(Arrays.asList("Acme", "Globex")));
		assertEquals(Arrays.asList("Acme", "Globex"), ComponentUtils.readManufacturers(zip()));
	}

	@Test
	public void padRowIsReplicatedAtStepAndAngleAndHit() {
		// 3 pads, number step 1, 100 apart, turned 90 degrees, first pad "1" at (0,0), round 60
		Footprint row = ComponentUtils.parseComponent("3,1,100,90,P,1,0,0,0,60,60,60,0,1,1,0,60,60,60,0");
		// Expands the one described pad to the count of 3. With spacing 100 at 90 degrees, pad i
		// sits at (0, 100 * i), so the third pad (i = 2) is at (0, 200) and numbered 1 + 2 * 1 =
		// "3".
		ComponentUtils.replicateComponent(row);
		assertEquals(3, row.pads.size());
		PadStack third = row.pads.get(2);
		assertEquals("3", third.pinNumber);
		assertEquals(0.0, third.getX(), 1e-6);
		assertEquals(200.0, third.getY(), 1e-6);

		FootprintData data = new FootprintData();
		data.footprints.add(row);
		Selection selection = new Selection();
		// (0, 100) is the centre of the second pad, so exactly one pad is hit; (500, 500) is far
		// from all three pads and hits none.
		assertEquals(1, ComponentUtils.hitTestSelect(0, 100, data, selection));
		assertEquals(0, ComponentUtils.hitTestSelect(500, 500, data, new Selection()));
	}
}
