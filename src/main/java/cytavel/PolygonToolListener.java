/*
 * Starts polygon drawing: a new path draft of width 5 goes onto the canvas, then action code 25
 * starts with the type selected in the editor's type combo.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.PathItem;

final class PolygonToolListener implements ActionListener {
	private CytaVel editor;

	PolygonToolListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		String itm = (String)this.editor.typeCombo.getSelectedItem();
		this.editor.canvas.draftShape = new PathItem();
		this.editor.canvas.draftShape.width = 5;
		this.editor.canvas.startAction(25, itm);
	}
}
