/*
 * Builds one library package from a table of rows: each part is serialized into its category's lib
 * text, its symbol is added to the shared symbol entry, and any model is appended to the model
 * text. All zip writes go through ComponentUtils.writeFileContent and SymbolFile.updateSymbolFile.
 * The model entry is written twice, first with just the header and then complete at the end.
 */
package sim;

import java.util.ArrayList;

import common.ComponentUtils;
import common.FileHeaders;
import common.FileUtil;
import common.PathItem;
import common.SymbolFile;
import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;
import welriren.Part;

/**
 * Writes the SPICE toolbar libraries into a library package, through the code's own writers:
 * Component/reserve/spice_<Cat>.lib (parts), SYMBOL/reserve/spice.sym (their symbols) and
 * SPICE/reserve/spice.spi (their models). Library/Standard LibraryV1.0.zip was made with it.
 */
public class SpiceLibraryMaker
{
	static final String symbolEntry = "SYMBOL/reserve/spice.sym";
	static final String modelEntry = "SPICE/reserve/spice.spi";

	public static void make(String zip)
	{
		// models gathers the whole model file as rows are read; it starts as the header alone.
		String models = FileHeaders.spiceHeader + "\n";
		// the package must exist before symbols are added to it
		ComponentUtils.writeFileContent(zip, modelEntry, models);
		ArrayList<String[]> rows = new ArrayList<String[]>();
		// category, name, reference, type, symbol kind, value, model class, model kind, parameters
		rows.add(new String[] {"Source", "VSIN", "V", "Spice source", "4", "", "Independent source", "SINE", "0,1,1k,0,0"});
		rows.add(new String[] {"Source", "VPULSE", "V", "Spice source", "4", "", "Independent source", "PULSE", "0,5,0,1n,1n,0.5m,1m"});
		rows.add(new String[] {"Source", "VDC", "V", "Spice source", "4", "5", "Independent source", "DC", "5"});
		rows.add(new String[] {"Analogy", "R", "R", "Resistor", "0", "1k", "", "", ""});
		rows.add(new String[] {"Analogy", "C", "C", "Capacitor", "0", "1u", "", "", ""});
		rows.add(new String[] {"Analogy", "L", "L", "Inductor", "0", "1m", "", "", ""});
		rows.add(new String[] {"Analogy", "D1N4148", "D", "Diode", "0", "", "Model", "D", ".MODEL D1N4148 D(IS=2.52n RS=0.568 N=1.752)"});
		rows.add(new String[] {"Digital", "INV", "U", "Inverter", "0", "", "Subcircuit", "INV", ".SUBCKT INV A Y\nE1 Y 0 TABLE {V(A)} = (0,5) (2.5,5) (2.6,0) (5,0)\n.ENDS INV"});
		rows.add(new String[] {"Test", "GND0", "GND", "Power Port", "1", "0", "", "", ""});
		rows.add(new String[] {"Test", "TP", "TP", "Test point", "5", "", "", "", ""});
		rows.add(new String[] {"Meter", "AMETER", "AM", "Ameter", "6", "0.001", "", "", ""});
		rows.add(new String[] {"Meter", "VMETER", "VM", "VoltMeter", "7", "", "", "", ""});
		rows.add(new String[] {"Meter", "PMETER", "PM", "PowerMeter", "8", "0.001", "", "", ""});

		String categories[] = {"Source", "Analogy", "Digital", "Test", "Meter"};
		for(int c = 0; c < categories.length; c++)
		{
			String lib = FileHeaders.partHeader + "\n";
			for(int i = 0; i < rows.size(); i++)
			{
				String row[] = rows.get(i);
				if(!row[0].equals(categories[c]))
					continue;
				Part part = new Part();
				part.componentName = row[1];
				part.valueText = row[1];
				part.reference = row[2];
				part.mainType = row[3];
				part.symbolFile = symbolEntry;
				part.symbolName = row[1];
				// Kind 1 (the ground) has one pin, so its SPICE pin order is just "1"; every other
				// kind gets "1,2".
				part.spicePinSeq = row[4].equals("1") ? "1" : "1,2";
				// Only rows with a model class get a model reference and a <Model> block holding
				// name, class, kind and parameters, one per line.
				if(row[6].length() > 0)
				{
					part.familyName = modelEntry;
					part.spiceName = row[1];
					// Parameters may span several lines, as INV's subcircuit does, and are copied
					// unchanged.
					models = models + "<Model>\n" + row[1] + "\n" + row[6] + "\n" + row[7] + "\n" + row[8] + "\n</Model>\n";
				}
				lib = lib + ComponentUtils.serializeComponent(part) + "\n";
				// Each row's symbol is added to the one shared symbol entry as its part is
				// written.
				SymbolFile.updateSymbolFile(zip, symbolEntry, symbol(row[1], row[2], Integer.parseInt(row[4]), row[5]), "add");
			}
			// Each category lib ends with "</End>"; a category with no rows would still get the
			// header and the end tag.
			ComponentUtils.writeFileContent(zip, "Component/reserve/spice_" + categories[c] + ".lib", lib + "</End>\n");
		}
		// Rewriting the model entry last puts every collected model into it.
		ComponentUtils.writeFileContent(zip, modelEntry, models);
	}

	/**
	 * A symbol with one item: two pins "1" and "2", from (-200,0) and (600,0) towards a 400 x 60
	 * box as body (a ground: one pin at (0,0), no body), the value as attribute text.
	 */
	static ComponentSymbol symbol(String name, String reference, int kind, String value)
	{
		ComponentSymbol symbol = new ComponentSymbol();
		symbol.partNumber = name;
		symbol.name = reference;
		symbol.kind = kind;
		SymbolItem item = (SymbolItem)((SymbolGroup)symbol.units.get(0)).items.get(0);
		item.partLabel.setText(name);
		item.valueLabel.setText(reference);
		item.attributeLabel.setText(value);
		item.showName = true;
		// Kind 1 gets one pin, every other kind two.
		int pins = kind == 1 ? 1 : 2;
		for(int p = 1; p <= pins; p++)
		{
			Pin pin = new Pin();
			pin.setPinNumber(Integer.toString(p));
			if(pins == 2)
			{
				// side 0 points to +x, 1 to -x
				pin.setPosition(p == 1 ? -200 : 600, 0);
				pin.setNumber(p - 1);
			}
			item.shapes.add(pin);
		}
		if(pins == 2)
		{
			// The body is a closed rectangle spanning x 0 to 400 and y -30 to 30, width 1, put on
			// layer 6 of the item's properties; the pins end 200 short of each side.
			PathItem body = new PathItem();
			body.width = 1;
			body.addPoint(0, -30);
			body.addPoint(400, -30);
			body.addPoint(400, 30);
			body.addPoint(0, 30);
			FileUtil.updatePath(body);
			FileUtil.addToLayer(item.properties, body, 6);
		}
		return symbol;
	}
}
