/*
 * A mutable key and value pair of strings, both starting empty.
 */
package welriren;

public final class KeyValuePair {
	public String key = "";
	public String value = "";
}
