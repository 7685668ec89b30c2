/*
 * A serializable placed symbol item. It holds an origin, a rotation, a size, flip and hide flags,
 * a synchronized property map, a shape list, display flags and three positioned text labels. Only
 * rotation is private, read and written through getRotation and setRotation. setOrigin writes both
 * origin coordinates together.
 */
package cytavel;

import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import common.TextItem;

public final class SymbolItem implements Serializable {
	public double originX = 0.0;
	public double originY = 0.0;
	public boolean flipped = false;
	public boolean hidden = false;
	private double rotation = 0.0;
	public double width = 0.0, height = 0.0;
	/**
	 * Collections.synchronizedMap makes each single get or put synchronized, but iterating over
	 * the map still requires holding a lock on the map itself.
	 */
	public Map properties = Collections.synchronizedMap(new HashMap()); //-- attributes
	public ArrayList shapes = new ArrayList(); //-- shapes on the symbol
	public boolean showName;
	public boolean showValue;
	public boolean showPinNames;
	public boolean showPinNumbers;
	public boolean filled;
	public boolean mirrored;
	public TextItem partLabel;
	public TextItem valueLabel;
	public TextItem attributeLabel;
	public String designator;

	public SymbolItem() {
		GeneralPath glyph = new GeneralPath();
		this.showName = true;
		// By default the value label is hidden, while the name and both pin labels are shown.
		this.showValue = false;
		this.showPinNames = true;
		this.showPinNumbers = true;
		this.filled = true;
		this.mirrored = false;
		this.partLabel = new TextItem("74HC01");
		this.valueLabel = new TextItem("U");
		this.attributeLabel = new TextItem("attribut ?");
		this.designator = "A";
		// The labels are stacked at x 50: the part label at y 200, the value label at 120 and the
		// attribute label at 40.
		this.partLabel.setPosition(50, 200);
		this.valueLabel.setPosition(50, 120);
		this.attributeLabel.setPosition(50, 40);
	}

	public final double getRotation() {
		return this.rotation;
	}

	public final void setRotation(double teta) {
		this.rotation = teta;
	}

	public final void setOrigin(double x0, double y0) {
		this.originX = x0;
		this.originY = y0;
	}
}
