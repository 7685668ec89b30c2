/*
 * Each wheel event goes to the canvas's zoom and is followed by a repaint; the listener keeps no
 * state besides the canvas.
 */
package dalvofen;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * The canvas's wheel listener: zooms at the cursor.
 */
final class InfoDialog implements MouseWheelListener {

    private FootprintCanvas canvas;

    InfoDialog(FootprintCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e) {
        canvas.zoom(e);
        canvas.repaint();
    }
}
