package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlaceLeftPinListener implements ActionListener {
	private CytaVel editor;

	PlaceLeftPinListener(CytaVel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent event) {
		// Unlike up and right placement, there is no editor reset check, so placement always
		// starts.
		editor.canvas.reset();
		Pin pin = new Pin();
		pin.pinName.setPosition(-260, -18);
		pin.pinNumber.setPosition(-140, 7);
		this.editor.canvas.pendingElement = pin;
		this.editor.canvas.assignNumber(pin, pin.numberPrefix, this.editor.canvas.renumberStart);
		// Runs after assignNumber, so 1 is the final value of number.
		this.editor.canvas.pendingElement.setNumber(1);
		this.editor.canvas.setTool(34);
	}
}
