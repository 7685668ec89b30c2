package tallavan;

import java.io.Serializable;

/**
 * A drilled hole of the board, centre and radius in thousandths of a millimetre.
 */
public class Hole implements Serializable {
    public double x, y, radius;
    public boolean plated, pending, locked, glued;
    public int net;

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
