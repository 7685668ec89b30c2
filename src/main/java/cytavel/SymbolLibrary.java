package cytavel;

/**
 * Library selection shared by the library dialogs and the editors that open them: the package
 * (zip), the library in it and the entry chosen there. Each dialog sets the names it reads back.
 * Plain data; every field starts "" so that a saved setup never holds "null".
 */
public class SymbolLibrary {
	// package (zip): short name, full path and path of the zip being browsed
	public String packageName = "";
	public String packagePath = "";
	public String zipPath = "";
	// library inside the package
	public String libraryName = "";
	public String libraryPath = "";
	public String entryName = "";
	// the chosen entry, and the name it is saved under
	public String symbolName = "";
	public String partName = "";
	public String componentName = "";
	public String footprintName = "";
	public String name = "";
	public String newName = "";
	// folders
	public String rootPath = "";
	public String subPath = "";
	public String baseDir = "";
	// type of the part
	public String category = "";

	public SymbolLibrary() {
	}
}
