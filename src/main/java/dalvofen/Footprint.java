package dalvofen;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A pad array: a row of copies of its first pad, spaced by stepX and turned by rotation.
 */
public class Footprint implements Serializable {
	// the pads; the first one is the prototype of the copies
	public ArrayList<PadStack> pads = new ArrayList<PadStack>();
	// number of pads in the row
	public int copies = 1;
	// pitch of the row
	public double stepX = 2540.0;
	// step between pad numbers
	public int numberStep = 1;
	// angle of the row around the first pad
	public double rotation = 0.0;
	public String name = "";
	public double scale = 1.0;

	public Footprint() {
	}
}
