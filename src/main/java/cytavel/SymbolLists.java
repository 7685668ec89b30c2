/*
 * Groups six untyped lists of a symbol's pins, lines, arcs, polygons, texts and rectangles. The
 * constructor creates each list empty.
 */
package cytavel;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public final class SymbolLists {
	public ArrayList pins;
	public ArrayList lines;
	public ArrayList arcs;
	public ArrayList polygons;
	public ArrayList texts;
	public ArrayList rectangles;

	public SymbolLists() {
		pins = new ArrayList();
		lines = new ArrayList();
		arcs = new ArrayList();
		rectangles = new ArrayList();
		texts = new ArrayList();
		polygons = new ArrayList();
		Point2D.Double prevPoint = new Point2D.Double();
	}
}
