package tallavan;

import java.util.ArrayList;

/**
 * The holes of one drill diameter and the drill chart symbol that marks them.
 */
public class DrillGroup {
    public double diameter;
    /** common.CircleShape holes. */
    public ArrayList holes = new ArrayList();
    public cytavel.ComponentSymbol symbol;
}
