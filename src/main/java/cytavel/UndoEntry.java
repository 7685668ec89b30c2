package cytavel;

import java.util.ArrayList;

import common.EditRecord;
import common.TextItem;

// The class that identifies an entry in the undo buffer
public final class UndoEntry extends EditRecord
{
    /**
     * These TextItem objects are not kept; state comes from the field initialisers.
     */
    public UndoEntry()
    {
        new TextItem();
        new TextItem();
        new TextItem();
    }

    public ComponentSymbol shape  = new ComponentSymbol();
    public ArrayList pins    = new ArrayList();
}
