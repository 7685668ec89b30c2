/*
 * Groups a part, a symbol and a symbol item, each created new, with selectedIndex starting at -1.
 */
package welriren;

import cytavel.ComponentSymbol;
import cytavel.SymbolItem;

public final class PartContext {
	public Part partInfo = new Part();
	public ComponentSymbol symbol = new ComponentSymbol();
	public SymbolItem currentSymbol =  new SymbolItem();
	public int selectedIndex = -1;
}
