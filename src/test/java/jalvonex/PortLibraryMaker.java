package jalvonex;

import common.ComponentUtils;
import common.FileHeaders;
import common.SymbolFile;
import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;
import welriren.Part;

/**
 * Writes the power and port parts of the schematic's toolbar into a library package, through the
 * code's own writers: Component/reserve/port.lib (parts) and SYMBOL/reserve/port.sym (their
 * symbols). Library/Standard LibraryV1.0.zip was extended with it.
 */
public class PortLibraryMaker
{
	static final String symbolEntry = "SYMBOL/reserve/port.sym";

	/** Adds the two entries to an existing package. */
	public static void make(String zip)
	{
		// name, reference, symbol kind (1 power port, 2 off-page port), net name
		String rows[][] = {
			{"VCC_circle", "VCC", "1", "VCC"},
			{"VCC_arrow", "VCC", "1", "VCC"},
			{"GND", "GND", "1", "GND"},
			{"SGND", "SGND", "1", "SGND"},
			{"EARTH", "EARTH", "1", "EARTH"},
			{"Offpage", "OFF", "2", "Offpage"}};
		String lib = FileHeaders.partHeader + "\n";
		for(int i = 0; i < rows.length; i++)
		{
			Part part = new Part();
			part.componentName = rows[i][0];
			part.valueText = rows[i][3];
			part.reference = rows[i][1];
			part.mainType = "Power Port";
			part.symbolFile = symbolEntry;
			part.symbolName = rows[i][0];
			part.spicePinSeq = "1";
			lib = lib + ComponentUtils.serializeComponent(part) + "\n";
			SymbolFile.updateSymbolFile(zip, symbolEntry, symbol(rows[i][0], rows[i][1], Integer.parseInt(rows[i][2]), rows[i][3]), "add");
		}
		ComponentUtils.writeFileContent(zip, "Component/reserve/port.lib", lib + "</End>\n");
	}

	/** A symbol with one item: a small circle as body, one pin "1" and the net name as attribute text. */
	static ComponentSymbol symbol(String name, String reference, int kind, String net)
	{
		ComponentSymbol symbol = new ComponentSymbol();
		symbol.partNumber = name;
		symbol.name = reference;
		symbol.kind = kind;
		SymbolItem item = (SymbolItem)((SymbolGroup)symbol.units.get(0)).items.get(0);
		item.partLabel.setText(name);
		item.valueLabel.setText(reference);
		item.attributeLabel.setText(net);
		Pin pin = new Pin();
		pin.setPinNumber("1");
		item.shapes.add(pin);
		common.FileUtil.addToLayer(item.properties, new common.CircleShape(2, 0, 0, 40, 40, false), 6);
		return symbol;
	}
}
