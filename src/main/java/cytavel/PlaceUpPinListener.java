/*
 * Only when editor.reset() returns true, clears the canvas and makes a fresh Pin, with both labels
 * placed, the canvas's pending element, numbered, then selects tool 34.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlaceUpPinListener implements ActionListener {
	private CytaVel editor;

	PlaceUpPinListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		if (editor.reset()) {
			editor.canvas.reset();
			Pin pin = new Pin();
			pin.pinName.setPosition(-15, 220);
			// The pin name label is editable only while snapping is enabled on the canvas.
			pin.pinName.editable = this.editor.canvas.snapEnabled;
			pin.pinNumber.setPosition(7, 110);
			this.editor.canvas.pendingElement = pin;
			this.editor.canvas.assignNumber(pin, pin.numberPrefix, this.editor.canvas.renumberStart);
			this.editor.canvas.pendingElement.setNumber(3);
			this.editor.canvas.setTool(34);    //-- new pin was requested
		} 
	}
}
