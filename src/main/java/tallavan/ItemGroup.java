package tallavan;

import java.util.ArrayList;

/**
 * The selection on the board: selected trace nodes and selected part texts.
 */
public class ItemGroup {
    /** Selected TraceNodes. */
    public ArrayList traces = new ArrayList();
    /** Selected TreeItems. */
    public ArrayList treeItems = new ArrayList();
}
