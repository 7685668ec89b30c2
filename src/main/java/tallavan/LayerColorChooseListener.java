/*
 * Passes the Color button click to the dialog's chooseColor, which does nothing unless a layer is
 * selected in its list.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Color button of the layer colour window.
 */
final class LayerColorChooseListener implements ActionListener {

    private LayerColorDialog dialog;

    LayerColorChooseListener(LayerColorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.chooseColor();
    }
}
