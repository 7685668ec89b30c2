package cytavel;

import common.TextItem;

// Class which identifies an entry in the symbol area
// Utilized by the ListSelectionHandler
public final class SymbolEntry
{
	/**
	 * The SymbolGroup built here is discarded. pin starts null, and style and text start as fresh
	 * objects.
	 */
	public SymbolEntry ()
    {
        new SymbolGroup ();
        this.style = new SymbolItem();
        this.text = new TextItem();
        this.pin = null;
    }

    public ComponentSymbol shape = new ComponentSymbol();
	public SymbolItem      style;
	public TextItem        text;
	public Pin pin;
}
