package tallavan;

import java.io.Serializable;

/**
 * Design rule clearances of a board, in millimetres. The checker compares them with gaps in
 * thousandths of a millimetre divided by 1000.
 */
public class DrcRules implements Serializable {
    public double padPad = 0.2;
    public double padVia = 0.2;
    public double padTrace = 0.2;
    public double padHole = 0.2;
    public double padCopper = 0.2;
    public double padBoard = 0.2;
    public double viaVia = 0.2;
    public double viaTrace = 0.2;
    public double viaHole = 0.2;
    public double viaCopper = 0.2;
    public double viaBoard = 0.2;
    public double traceTrace = 0.2;
    public double traceHole = 0.2;
    public double traceCopper = 0.2;
    public double traceBoard = 0.2;
    public double holeHole = 0.2;
    public double holeBoard = 0.2;
    public double copperHole = 0.2;
    public double copperCopper = 0.2;
    public double copperBoard = 0.2;
}
