/*
 * Starts circle drawing: reads the type selected in the editor's type combo, puts a fresh circle
 * draft on the canvas, then starts action code 20 with that type.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.CircleShape;

final class CircleToolListener implements ActionListener {
	private CytaVel editor;

	CircleToolListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		String itm = (String)this.editor.typeCombo.getSelectedItem();
		this.editor.canvas.draftCircle = new CircleShape();
		this.editor.canvas.startAction(20, itm);
	}
}
