package tallavan;

import java.util.ArrayList;

/**
 * The part being placed with the footprint tool.
 */
public class PartPlacer {
    public ArrayList parts = new ArrayList();
}
