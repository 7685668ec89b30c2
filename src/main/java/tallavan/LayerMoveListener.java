/*
 * Calls move on the display order dialog with a step fixed at construction, so one class serves
 * each button.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Up and Down of the display sequence window.
 */
final class LayerMoveListener implements ActionListener {

    private DisplayOrderDialog dialog;
    /**
     * Handed unchanged to move on every click.
     */
    private int step;

    LayerMoveListener(DisplayOrderDialog dialog, int step) {
        this.dialog = dialog;
        this.step = step;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.move(step);
    }
}
