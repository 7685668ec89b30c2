/*
 * Calls the editor's resize when the component it listens to is resized. The empty move, show and
 * hide handlers are there only to complete the listener interface.
 */
package cytavel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class EditorResizeListener implements ComponentListener {
	private CytaVel editor;

	EditorResizeListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void componentResized(ComponentEvent event) {
		this.editor.resize();
	}

	public final void componentMoved(ComponentEvent ce) {}

	public final void componentShown(ComponentEvent e) {}

	public final void componentHidden(ComponentEvent e) {}
}
