/*
 * Prepares a pin for placement. It resets the canvas and moves the new pin's name text to (-18,
 * -270) and its number text to (7, -140). It then makes the pin the pending element, numbers it
 * from renumberStart, calls setNumber(2), and sets tool 34.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlaceDownPinListener implements ActionListener {
	private CytaVel editor;

	PlaceDownPinListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		editor.canvas.reset();
		Pin pin = new Pin();
		pin.pinName.setPosition(-18, -270);
		pin.pinNumber.setPosition(7, -140);
		this.editor.canvas.pendingElement = pin;
		this.editor.canvas.assignNumber(pin, pin.numberPrefix, this.editor.canvas.renumberStart);
		this.editor.canvas.pendingElement.setNumber(2);
		this.editor.canvas.setTool(34);    //-- signal the mode
	}
}
