/*
 * On an action event, puts the canvas in phase 4 and gives it the cursor held by the editor.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CursorModeListener implements ActionListener {
	private CytaVel editor;

	CursorModeListener(CytaVel editor2) {
		this.editor = editor2;
	}

	public final void actionPerformed(ActionEvent event) {
		this.editor.canvas.setPhase(4);
		this.editor.canvas.setCursor(this.editor.cursor);
	}
}
