package welriren;

/**
 * Manufacturer data of a part as the manufacturer dialog edits it, with the part's name, types,
 * alias and series.
 */
public class PartProperties {
	public String manuName = "";
	public String manuPn = "";
	public String desc = "";
	public String spec = "";
	public String name = "";
	public String mainType = "";
	public String subType = "";
	public String alias = "";
	public String series = "";
}
