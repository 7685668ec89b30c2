/*
 * Resets the editor's canvas each time an action event arrives, keeping only a reference to the
 * editor.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CanvasEditListener implements ActionListener {
	private CytaVel editor;

	CanvasEditListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent ev) {
		this.editor.canvas.reset();
	}
}
