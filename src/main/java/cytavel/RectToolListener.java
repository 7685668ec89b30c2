package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.PathItem;

final class RectToolListener implements ActionListener {
	private CytaVel editor;

	RectToolListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		String itm = (String)this.editor.typeCombo.getSelectedItem();
		// A fresh rectangle draft of width 1 is set before startAction, so the action works on a
		// new draft.
		this.editor.canvas.draftRectangle = new PathItem();
		this.editor.canvas.draftRectangle.width = 1;
		this.editor.canvas.startAction(21, itm);
	}
}
