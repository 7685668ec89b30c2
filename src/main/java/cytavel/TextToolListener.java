/*
 * Starts text placement: a new text item becomes the canvas's text draft, then action code 23
 * starts with the type selected in the editor's type combo.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.TextItem;

final class TextToolListener implements ActionListener {
	private CytaVel editor;

	TextToolListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		String itm = (String)this.editor.typeCombo.getSelectedItem();
		this.editor.canvas.draftText = new TextItem();
		this.editor.canvas.startAction(23, itm);
	}
}
