/*
 * Passes each mouse wheel event to the panel's zoom and then repaints the panel.
 */
package jalvonex;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class MouseWheelZoomListener implements MouseWheelListener {
    private SchematicPanel panel;
    
    MouseWheelZoomListener(SchematicPanel p) {
        panel = p;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e) {
        panel.zoom(e);
        panel.repaint();
    }
}
