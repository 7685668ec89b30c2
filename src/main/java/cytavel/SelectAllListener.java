/*
 * Selects every item on the editor's canvas when the action fires, then repaints; the event itself
 * is never read.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllListener implements ActionListener {
	private CytaVel editor;

	SelectAllListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent ev) {
		this.editor.canvas.selectAll();
		// Repaints so the new selection is visible.
		this.editor.canvas.repaint();
	}
}
