/*
 * Holds the key strings that name part fields, such as "P/N" for the part number and "3D_Name" for
 * the 3D model name, plus "PartName??" as the default part name. They are public static and not
 * final, so they can be reassigned at run time, and each caller reads the current value.
 */
package welriren;

public final class PartFieldNames {

	public static String defaultPartName = "PartName??";
	public static String mainKey = "Main";
	public static String subTypeKey = "SubType";
	public static String aliasKey = "Alias";
	public static String manufacturerKey = "Manufacturer";
	public static String nameKey = "Name";
	public static String partNumberKey = "P/N";
	public static String descKey = "Desc";
	public static String specificationKey = "Specification";
	public static String symbolNameKey = "SymbolName";
	public static String footprintNameKey = "FootprintName";
	public static String spiceModelNameKey = "SpiceModelName";
	public static String threeDNameKey = "3D_Name";
	public static String datasheetNameKey = "DatasheetName";
	public static String spicePathKey = "Spice path";
	public static String symbolPathKey = "Symbol path";
	public static String footprintPathKey = "Footprint path";
	public static String dataSheetPathKey = "DataSheet path";
	public static String threeDPathKey = "3D path";


}
