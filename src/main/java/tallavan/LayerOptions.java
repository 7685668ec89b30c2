package tallavan;

import java.io.Serializable;

/**
 * Export options of one Gerber layer: whether it is written, which board drawing layers (12 to 15)
 * go with it, the conductor items, the drill kinds, the mask expansion and the drill chart place.
 */
public class LayerOptions implements Serializable {
    public boolean enabled;
    public boolean layer12, layer13, layer14, layer15;
    public boolean regions, pads, vias;
    public boolean plated, nonPlated;
    public double expansion;
    public double chartX, chartY;
}
