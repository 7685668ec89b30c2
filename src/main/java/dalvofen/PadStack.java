package dalvofen;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One pad: its copper shape on each layer id, and its own shape, the drill hole.
 */
public class PadStack implements Serializable {
	// copper shape of each layer id (19 top, 24 bottom, inner ids)
	public Map<Integer, PadLayer> layers = Collections.synchronizedMap(new HashMap<Integer, PadLayer>());
	// pin number
	public String pinNumber = "";
	// pad name, printed on layer 5
	public String name = "";
	// hole shape: 0 round, 1 rect, 4 oval, 6 none
	public int shapeType = 0;
	// outline of the hole
	public GeneralPath shape = new GeneralPath();
	// size of the hole
	public double diameter = 0.0;
	public double width = 0.0;
	public double height = 0.0;
	public double angle = 0.0;
	public int layer = 0;
	public boolean selected = false;
	// font of the pad name, in model units
	public Font font = new Font("LucidaSans", Font.PLAIN, 1000);
	// centre
	private double x = 0.0;
	private double y = 0.0;

	public PadStack() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
