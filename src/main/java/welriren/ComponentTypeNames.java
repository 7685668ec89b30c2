/*
 * Holds the display names of component types as shared static strings; they are public and not
 * final, so any code can reassign them.
 */
package welriren;

public final class ComponentTypeNames {
	 public static String spiceSourceType = "Spice source";
	 public static String spiceFunctionType = "Spice function";
	 public static String resistorType = "Resistor";
	 public static String capacitorType = "Capacitor";
	 public static String inductorType = "Inductor";
	public static String bridgeRectifierType = "Bridge Rectifier";
	public static String GENERIC = "Generic";


}
