package tallavan;

/**
 * A Gerber aperture: type 0 round (diameter), 1 rectangle (width, height), 4 oblong.
 */
public class Aperture {
    public int type;
    public double diameter, width, height;
}
