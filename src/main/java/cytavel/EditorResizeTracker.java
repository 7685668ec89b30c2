/*
 * Calls the editor's resize on each resize event from the listened component. Move, show and hide
 * notifications have empty bodies, so those events change nothing.
 */
package cytavel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class EditorResizeTracker implements ComponentListener {
	private CytaVel editor;

	EditorResizeTracker(CytaVel editor) {
		this.editor = editor;
	}

	public final void componentResized(ComponentEvent event) {
		this.editor.resize();
	}

	public final void componentMoved(ComponentEvent ce) {}

	public final void componentShown(ComponentEvent e) {}

	public final void componentHidden(ComponentEvent e) {}
}
