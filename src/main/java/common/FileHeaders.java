/*
 * Holds shared header strings for library and editor files, along with default grid and snap
 * spacings, all as public static fields.
 */
package common;

public final class FileHeaders
{ 
   	  public static String spiceHeader = "JumboCAD Spice library format V1.2"; 
	  public static String symbolHeader = "JumboCAD Symbol library format V1.2";  
	  public static String footprintHeader = "JumboCAD Footprint library format V1.2";  
	  public static String partHeader = "JumboCAD Part library format V2.0"; 
   	  public static String partVersion = "V2.0";
          public static String symbolEditorHeader = "JumboCAD Symbol editor V"+"1.4";
          public static String dalvoFenHeader = "JumboCAD Footprint editor V"+"1.4";
          public static String schematicHeader = "JumboCAD Jalvonex V"+"2.0";
          public static String pcbHeader = "JumboCAD PCB V"+"2.0";
          /**
           * Grid and snap spacing both start at 30. The fields are not final, so any class can
           * change them at run time and every reader then sees the new value.
           */
          public static int gridSpacing = 30;
          public static int snapSpacing = 30;
          /**
           * SPICE parts a sheet may hold when the suite is not licensed.
           */
          public static int demoPartLimit = 50;
}
