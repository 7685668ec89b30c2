/*
 * A serializable symbol holding display flags, a name, a part number and a list of unit groups.
 * The constructor seeds one group named "None" that holds a single item.
 */
package cytavel;

import java.io.Serializable;
import java.util.ArrayList;

public final class ComponentSymbol implements Serializable {
	public String name = "U";
	public String partNumber = "74HCXX";
	public int kind = 0; //-- kind of symbol
	public boolean showName = true;
	public boolean showValue = true;
	public boolean showPins = true;
	public boolean showReference = true;
	public boolean visible = true;
	public ArrayList<SymbolGroup> units = new ArrayList<SymbolGroup>(); //-- the units

	public ComponentSymbol() {
		SymbolGroup group = new SymbolGroup();
		SymbolItem item = new SymbolItem();
		// The seeded item's part label takes this symbol's partNumber and its value label takes
		// name, so it shows "74HCXX" and "U" instead of the item's own defaults "74HC01" and "U".
		item.partLabel.setText(this.partNumber);
		item.valueLabel.setText(this.name);
		group.items.add(item);
		group.groupName = "None";
		this.units.add(group);
	}
}
