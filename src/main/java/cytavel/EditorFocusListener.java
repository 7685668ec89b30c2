/*
 * Calls the editor's applySnapField both when focus is gained and when it is lost, so the snap
 * value is applied whichever way focus moves.
 */
package cytavel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class EditorFocusListener implements FocusListener {
	private CytaVel editor;

	EditorFocusListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void focusGained(FocusEvent event) {
		this.editor.applySnapField();
	}

	public final void focusLost(FocusEvent event) {
		this.editor.applySnapField();
	}
}
