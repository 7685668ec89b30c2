/*
 * Passes OK to the dialog's apply, which writes the layer colours to the settings file and then
 * closes the window.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the LayerColorDialog window.
 */
final class LayerColorOkListener implements ActionListener {

    private LayerColorDialog dialog;

    LayerColorOkListener(LayerColorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.apply();
    }
}
