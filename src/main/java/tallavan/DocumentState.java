package tallavan;

/**
 * Set to 1 by edits of the board.
 */
public class DocumentState {
    public int dirty;
}
