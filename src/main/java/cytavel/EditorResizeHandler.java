/*
 * Calls the editor's resize only when the watched component changes size. Move, show and hide
 * events are ignored, because the listener interface needs all four methods to be present.
 */
package cytavel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class EditorResizeHandler implements ComponentListener {
	private CytaVel editor;

	EditorResizeHandler(CytaVel editor) {
		this.editor = editor;
	}

	public final void componentResized(ComponentEvent event) {
		this.editor.resize();
	}

	public final void componentMoved(ComponentEvent ce) {}

	public final void componentShown(ComponentEvent e) {}

	public final void componentHidden(ComponentEvent e) {}
}
