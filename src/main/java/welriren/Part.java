package welriren;

import java.io.Serializable;
import java.util.ArrayList;

import cytavel.ComponentSymbol;
import dalvofen.FootprintData;

/**
 * One part of a part library: its name, alias, reference, the symbol, footprint, SPICE model,
 * 3D model and datasheet it points at, and its type and manufacturer data. Plain data; it is
 * deep-copied by serialisation, so every field is Serializable.
 */
public class Part implements Serializable {
	private static final long serialVersionUID = 1L;

	// name of the part, the key of its record in the library
	public String componentName = "";
	// alias ("Alias:" line of a sheet)
	public String valueText = "";
	// reference prefix ("R") and number (3 gives "R3")
	public String reference = "";
	public int number = 0;
	// symbol: library entry and name, and the loaded symbol
	public String symbolFile = "";
	public String symbolName = "";
	public ComponentSymbol symbol;
	// footprint: library entry and name, and the loaded footprint
	public String footprintFile = "";
	public String footprintName = "";
	public FootprintData footprint;
	// type, from the type tree of the package
	public String mainType = "";
	public String subType = "";
	// manufacturer data
	public String manufacturer = "";
	public String manuPn = "";
	public String description = "";
	public String specification = "";
	public String series = "";
	// SPICE model: library entry ("NULL" for none) and name, the loaded model and the pin sequence
	public String familyName = "NULL";
	public String spiceName = "";
	public PartData resolved;
	public String spicePinSeq = "";
	// 3D model: library entry and name, and the loaded model
	public String model3dPath = "";
	public String model3dName = "";
	public Object model3d;
	// datasheet: folder and file name
	public String datasheetPath = "";
	public String datasheetName = "";
	// value shown on the symbol
	public String value = "";
	// entry of the .lib inside the package, and the package (zip) file name
	public String libraryPath = "";
	public String libraryFile = "";
	// id of the part on its sheet
	public int partId = 0;
	// the edited SPICE source parameters (part menu "Edit spice model", FileUtil.applySpiceResult)
	public ArrayList pinData = new ArrayList();
	// display settings applied to the symbol before a preview
	public Object symbolSettings;

	public Part() {
	}
}
