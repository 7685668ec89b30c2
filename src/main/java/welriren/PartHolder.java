/*
 * Wraps one mutable PartData field, starting with a new empty PartData.
 */
package welriren;

public final class PartHolder {
	public PartData part = new PartData();

}
