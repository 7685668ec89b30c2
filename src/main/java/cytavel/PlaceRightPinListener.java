/*
 * Prepares a pin for placement only when the editor's reset returns true. It resets the canvas and
 * moves the name text to (220, -18) and the number text to (110, 7). It then makes the pin the
 * pending element, numbers it from renumberStart, calls setNumber(0), and sets tool 34.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlaceRightPinListener implements ActionListener {
	private CytaVel editor;

	PlaceRightPinListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		// When reset returns false, none of the placement steps run.
		if (editor.reset()) {
			editor.canvas.reset();
			Pin pin = new Pin();
			pin.pinName.setPosition(220, -18);
			pin.pinNumber.setPosition(110, 7);
			this.editor.canvas.pendingElement = pin;
			this.editor.canvas.assignNumber(pin, pin.numberPrefix, this.editor.canvas.renumberStart);
			this.editor.canvas.pendingElement.setNumber(0);
			this.editor.canvas.setTool(34);    //-- new pin was requested
		}
	}
}
