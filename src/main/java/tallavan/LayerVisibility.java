package tallavan;

/**
 * Which item groups the Selectable menu leaves shown and selectable.
 */
public class LayerVisibility {
    public boolean board = true, ref = true, lineText = true, drillHole = true;
    public boolean footprintTop = true, footprintBottom = true;
    public boolean conductorTop = true, conductorBottom = true;
    public boolean[] conductorInner = new boolean[14];

    public LayerVisibility() {
        for (int i = 0; i < conductorInner.length; i++) {
            conductorInner[i] = true;
        }
    }
}
