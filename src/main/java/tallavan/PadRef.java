package tallavan;

/**
 * A pad on one layer of a placed part: the part, its footprint, the pad stack and the pad's shape
 * on that layer.
 */
public class PadRef {
    public welriren.Part part;
    public dalvofen.FootprintData footprint;
    public dalvofen.PadStack pad;
    public dalvofen.PadLayer padLayer;
}
