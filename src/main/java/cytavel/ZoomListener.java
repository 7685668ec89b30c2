/*
 * Reads the size combo's selection, parses it as an integer grid spacing for the canvas, and
 * repaints. With no selection, only the repaint runs.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomListener implements ActionListener {
	private CytaVel editor;

	ZoomListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		String item = (String)this.editor.sizeCombo.getSelectedItem();
		if(item != null) {
			// The selection is read again and parsed, so "12" gives a spacing of 12. Non-numeric
			// text throws NumberFormatException out of this method before the repaint runs.
			int zoom = Integer.parseInt((String)this.editor.sizeCombo.getSelectedItem());
			this.editor.canvas.setGridSpacing(zoom);
		}
		this.editor.canvas.repaint();
	}
}
