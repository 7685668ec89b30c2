package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorNavigateListener implements ActionListener {
	private CytaVel editor;

	EditorNavigateListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		// Uses the editor's current item; the event is not read.
		this.editor.navigate(this.editor.current);
	}
}
