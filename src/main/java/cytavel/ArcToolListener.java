/*
 * Starts canvas action 22 with the type combo's selected item, cast to String; a null selection
 * goes through as null.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ArcToolListener implements ActionListener {
	private CytaVel editor;

	ArcToolListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		String itm = (String)this.editor.typeCombo.getSelectedItem();
		this.editor.canvas.startAction(22, itm);
	}
}
