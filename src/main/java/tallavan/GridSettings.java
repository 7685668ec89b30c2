package tallavan;

/**
 * Grid spacing in metres (0.005 is 5 mm).
 */
public class GridSettings {
    public double spacing = 0.005;
}
