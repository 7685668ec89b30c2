package welriren;

/**
 * A description and content string pair. Both default to "".
 */
public final class TextPair {
    public String first = "";
    public String second = "";
}
