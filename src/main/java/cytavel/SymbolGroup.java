/*
 * A serializable, named list of symbol items. A new group starts empty, with the name "None".
 */
package cytavel;

import java.io.Serializable;
import java.util.ArrayList;

public final class SymbolGroup implements Serializable {
	public ArrayList<SymbolItem> items = new ArrayList<SymbolItem>();
	public String groupName = "None";
}
