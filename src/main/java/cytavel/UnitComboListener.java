/*
 * Calls the editor's applyUnit whenever an action event reaches this listener.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitComboListener implements ActionListener {
	private CytaVel editor;

	UnitComboListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		this.editor.applyUnit();
	}
}
