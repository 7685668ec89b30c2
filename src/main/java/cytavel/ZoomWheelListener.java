/*
 * Turns every mouse wheel event on the panel into a zoom call followed by a repaint, so each wheel
 * event redraws at the new zoom.
 */
package cytavel;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class ZoomWheelListener implements MouseWheelListener {
	private SchematicPanel canvas;

	ZoomWheelListener(SchematicPanel sp) {
		canvas = sp;
	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {
		canvas.zoom(e);
		canvas.repaint();
	}
}
