/*
 * Closes the editor's current symbol on an action event, reading the current field at the moment
 * the event arrives.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileCloseListener implements ActionListener {
	private CytaVel editor;

	FileCloseListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		this.editor.closeSymbol(this.editor.current);
	}
}
