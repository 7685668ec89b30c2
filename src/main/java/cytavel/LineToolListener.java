package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.PathItem;

final class LineToolListener implements ActionListener {
	private CytaVel editor;

	LineToolListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		String itm = (String)this.editor.typeCombo.getSelectedItem();
		// A fresh polyline draft of width 4 is set before the action starts.
		this.editor.canvas.draftPolyline = new PathItem();
		this.editor.canvas.draftPolyline.width = 4;
		this.editor.canvas.startAction(24, itm);
	}
}
