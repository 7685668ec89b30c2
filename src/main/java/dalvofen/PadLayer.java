package dalvofen;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * The copper shape of a pad on one layer.
 */
public class PadLayer implements Serializable {
	// 0 round, 1 rect, 4 oval
	public int shape = 0;
	public double diameter = 0.0;
	public double height = 0.0;
	public double width = 0.0;
	public double rotation = 0.0;
	// outline, built by ComponentUtils.buildPadShape
	private GeneralPath outline = new GeneralPath();

	public PadLayer() {
	}

	public GeneralPath getShape() {
		return outline;
	}

	public void setShape(GeneralPath outline) {
		this.outline = outline;
	}
}
