package welriren;

/**
 * A string pair (a type picker hands back main type and sub type). Both default to "".
 */
public final class TextPair {
    public String first = "";
    public String second = "";
}
