/*
 * Serializable record of a part's name, path, symbol and footprint names, and lists of both; name
 * starts as "???" and the rest start empty.
 */
package welriren;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * contient la définition des données d'un composant<br>
 * 
 * 
 */
public final class PartData implements Serializable {
	public String name = "???";
	public String path = "";
	public String symbolName = "";
	public String footprintName = "";
	public ArrayList<String> symbols = new ArrayList<String>();
	public ArrayList<String> footprints = new ArrayList<String>();
}
