package tallavan;

import java.io.Serializable;

/**
 * Geometry of a via: its diameter and drill and its centre.
 */
public class ViaInfo implements Serializable {
    public double diameter = 800;
    public double drill = 400;
    public double x, y;

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
