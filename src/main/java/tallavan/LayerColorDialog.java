package tallavan;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Colours of the board's layers.
 */
public class LayerColorDialog extends JFrame {

    public LayerColorDialog(ArrayList layers, BoardPanel board) {
        // TODO: layer colours (issue 15)
    }
}
