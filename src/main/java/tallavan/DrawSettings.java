package tallavan;

import java.io.Serializable;

/**
 * Text size of the footprint texts placed on the board, and whether pad texts are shown.
 */
public class DrawSettings implements Serializable {
    public int textSize = 1000;
    public boolean padTextVisible = true;
}
