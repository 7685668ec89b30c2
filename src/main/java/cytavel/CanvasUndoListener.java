/*
 * Undoes the canvas's last step when an action event arrives, then repaints so the restored state
 * shows at once.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CanvasUndoListener implements ActionListener {
	private CytaVel editor;

	CanvasUndoListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		this.editor.canvas.undo();
		this.editor.canvas.repaint();
	}
}
