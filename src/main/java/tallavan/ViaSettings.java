package tallavan;

import java.io.Serializable;

/**
 * Via diameter and drill in thousandths of a millimetre: 800 is 0.8 mm.
 */
public class ViaSettings implements Serializable {
    public double viaDia = 800;
    public double viaDrillDia = 400;
}
