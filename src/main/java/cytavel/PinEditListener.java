/*
 * Handles two pin commands on a schematic panel. "Re-number" asks for new pin text, and "Change
 * text size" asks for a font size, which is clamped to 40 through 1000. Each value is passed to
 * the panel together with its symbol item's shapes. A cancelled or empty input changes nothing, an
 * exception shows a number-format message, and the panel repaints after every command.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class PinEditListener implements ActionListener {
	private Pin pin;
	private SchematicPanel editor;

	PinEditListener(SchematicPanel editor, Pin pin) {
		this.editor = editor;
		this.pin = pin;
}
	public final void actionPerformed(ActionEvent action) {
		String actionCommand = action.getActionCommand();
		if (actionCommand.equals("Re-number")) try {
			String property;
			if ((property = JOptionPane.showInputDialog(null, "Enter new Pin No", pin.pinNumber.getText())) != null && property.length() > 0)
				editor.changePinNumber(editor.symbolItem.shapes, pin, property);
		} catch(Exception ex) {
			JOptionPane.showMessageDialog(null, "Number format exception !");
		}
		else if (actionCommand.equals("Change text size")) try {
			String property;
			if ((property = JOptionPane.showInputDialog(null, "Enter text size int (40-1000)", Integer.valueOf(pin.pinNumber.getFontSize()))) != null && property.length() > 0) {
				int fontSize = Integer.parseInt(property);
				     // Out-of-range sizes are clamped rather than rejected: 20 becomes 40 and 1500
				     // becomes 1000. Non-numeric text makes parseInt throw, and the catch below
				     // handles it.
				     if(fontSize < 40) fontSize = 40;
				else if(fontSize > 1000) fontSize = 1000;
				editor.changePinNumberSize(editor.symbolItem.shapes, pin, fontSize);
			}
		} catch(Exception ex) {
			JOptionPane.showMessageDialog(null, "Number format exception !");
		}
		editor.repaint();
	}
}
