package jalvonex;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Holds the lists, symbol and part data, anchors and cursor state for one component.
 */
public final class ComponentModel {
	// Lists of component data
	public ArrayList nodes;
	public ArrayList wires;
	public ArrayList labels;
	public ArrayList busses;
	
	public cytavel.Pin symbolState;
	
	// The symbol and part data for this component.
	public cytavel.ComponentSymbol symbolView;
	public welriren.Part partData;
	
	public cytavel.SymbolGroup symbolOptions;
	public cytavel.SymbolItem symbolItem;
	public Symbol drawOptions;
	
	public int hoverIndex;
	public int dragIndex;
	public int unitIndex;
	public int itemIndex;
	
	public double snapX;
	public double snapY;
	public SchematicNode busNode;
	public SchematicNode busParent;
	public SchematicNode anchorC;
	public SchematicNode anchorD;
	public SchematicNode anchorE;
	public SchematicNode segmentNode;
	public Point2D cursorPoint;
	
	public Bus dragSource;
	public String text;
	
	// Constructor
	public ComponentModel()
	{
		// Initialize all component lists; some allocations are not kept
		nodes = new ArrayList();
		wires = new ArrayList();
		new ArrayList();
		new ArrayList();
		labels = new ArrayList();
		busses = new ArrayList();
		new ArrayList();
		
		symbolState = new cytavel.Pin();
		
		// Initialize symbol view and part data
		symbolView = new cytavel.ComponentSymbol();
		partData = new welriren.Part();
		
		symbolOptions = new cytavel.SymbolGroup();
		symbolItem = new cytavel.SymbolItem();
		drawOptions = new Symbol();
		
		// Both indexes start at -1, outside any list range.
		hoverIndex = -1;
		dragIndex = -1;
		unitIndex = -1;
		itemIndex = -1;
		
		// The snap point starts at zero until set by a caller.
		snapX = 0.0;
		snapY = 0.0;
		
		// Initialize anchor nodes; the first two allocations are not kept
		new SchematicNode();
		new SchematicNode();
		busNode = new SchematicNode();
		busParent = new SchematicNode();
		anchorC = new SchematicNode();
		anchorD = new SchematicNode();
		anchorE = new SchematicNode();
		
		// Initialize origin and cursor point
		segmentNode = null;
		cursorPoint = null;
		
		dragSource = null;
		// Text starts empty rather than null.
		text = "";
	}
}
