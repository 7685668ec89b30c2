package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorSelectListener implements ActionListener {
	private CytaVel editor;

	EditorSelectListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		// Selects the editor's current item; the event is not read.
		this.editor.select(this.editor.current);
	}
}
