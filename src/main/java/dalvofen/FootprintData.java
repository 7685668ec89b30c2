package dalvofen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import common.Layer;

/**
 * One whole footprint: the graphics of each layer and the pad arrays.
 * Deep-copied by serialisation, so everything in it is Serializable.
 */
public class FootprintData implements Serializable {
	// graphics of each layer id (4 name text, 6 silk top, ...); the canvas draws into this map
	public Map<Integer, Layer> layers = Collections.synchronizedMap(new HashMap<Integer, Layer>());
	// the pad arrays
	public ArrayList<Footprint> footprints = new ArrayList<Footprint>();
	// true for a surface mount footprint: pads on the top layer only, no drills
	public boolean twoLayer = false;
	// name of the footprint in its library
	public String footprintName = "";
	// placement on a board
	public double rotation = 0.0;
	public double offsetX = 0.0;
	public double offsetY = 0.0;
	// 0 top, 1 bottom
	public int side = 0;
	public boolean glued = false;

	public FootprintData() {
	}
}
