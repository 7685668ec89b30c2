/*
 * Serializable net symbol record: a location node at the origin, a line, an ordinal that defaults
 * to -2 when no value is given, a group of -1, text and a selection flag.
 */
package jalvonex;

import java.awt.geom.Line2D;
import java.io.Serializable;

public final class Symbol implements Serializable {
	public SchematicNode location = new SchematicNode(0.0, 0.0, -1, "-1");
	Line2D line = new Line2D.Double();
	public int ordinal = -2;
	public int group = -1;
	public String text = "";
	public boolean selected = false;
	
	public Symbol(int ordinal) {	
		this.ordinal = ordinal;				
	}
	
	public Symbol() {
		ordinal = -2;	
	}
}
