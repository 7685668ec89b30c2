package cytavel;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class ScrollWheelListener implements MouseWheelListener {
	private SchematicPanel canvas;

	ScrollWheelListener(SchematicPanel sp) {
		canvas = sp;
	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {
		// Same calls as ZoomWheelListener; behaviour depends only on zoom.
		canvas.zoom(e);
		canvas.repaint();
	}
}
