package tallavan;

/**
 * A text of a part on the board: the part and the text.
 */
public class TreeItem {
    public welriren.Part part;
    public common.TextItem textItem;

    public TreeItem(welriren.Part part, common.TextItem textItem) {
        this.part = part;
        this.textItem = textItem;
    }
}
