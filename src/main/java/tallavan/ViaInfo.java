package tallavan;

import java.io.Serializable;

/**
 * Geometry of a via: its diameter and drill, its centre and the layer of the node.
 */
public class ViaInfo implements Serializable {
    public double diameter = 800;
    public double drill = 400;
    public double x, y;
    public int layer;

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
