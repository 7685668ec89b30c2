package tallavan;

import java.util.ArrayList;

/**
 * The board's layer list and the trace width of new traces.
 */
public class LayerPolicy {
    public ArrayList layers = new ArrayList();
    public int traceWidth = 250;
}
