/*
 * Calls the editor's applySnapField whenever an action event reaches this listener.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorRefreshListener implements ActionListener {
	private CytaVel editor;

	EditorRefreshListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		this.editor.applySnapField();
	}
}
