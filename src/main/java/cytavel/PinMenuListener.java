/*
 * Runs one pin pop-up command on a schematic panel, chosen by its action command string. The mouse
 * event that opened the menu is kept so the type dialog can be placed near it. The length, name
 * and number commands prompt for input and pass it to the panel with its symbol item's shapes.
 * "Set type" and "Extend length" first record edit code 52, and "Delete" records code 51 with the
 * removed items. An unknown command does nothing.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import common.FileUtil;

final class PinMenuListener implements ActionListener {
	private Pin pin;
	private MouseEvent event;
	private SchematicPanel editor;

	PinMenuListener(SchematicPanel sch, Pin pin, MouseEvent evt) {
		this.editor = sch;
		this.pin = pin;
		this.event = evt;
	}

	public final void actionPerformed(ActionEvent action) {
		String actionCommand = action.getActionCommand(); //-- get the associated actionCommand
		if (actionCommand.equals("Set length")) try {
			String property;
			// A cancelled or empty input returns before anything changes.
			if ((property = JOptionPane.showInputDialog(null, "Enter length (100-800)", Integer.valueOf(pin.getLength()))) == null || property.length() <= 0) return;
			int length  = Integer.parseInt(property);
			     // Length is clamped to 100 through 800, so 50 becomes 100 and 900 becomes 800.
			     if(length < 100) length = 100;
			else if(length > 800) length = 800;
			this.editor.changePinLength(this.editor.symbolItem.shapes, pin, length);
			// When a schematic is attached, FileUtil.updateSymbol runs after the length change.
			// Without one, only the panel's shapes are changed.
			if(this.editor.schematic != null) {
				FileUtil.updateSymbol(this.editor.schematic);
			}
		} catch(Exception ex) {
			JOptionPane.showMessageDialog(null, "Number format exception !");
		}
		else if (actionCommand.equals("Set type")) {
			editor.recordEdit(52, editor.symbolItem.shapes, pin);
			JFrame owner = new JFrame();
			// The dialog opens 30 pixels to the right of the click, in screen coordinates. A
			// temporary JFrame acts as its owner and is disposed once setVisible returns.
			PinPropertiesDialog propDialog = new PinPropertiesDialog(owner, true, event.getXOnScreen() + 30, event.getYOnScreen(), editor, pin);
			propDialog.setSize(300, 370);
			propDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			propDialog.setVisible(true);
			owner.dispose();
		}
		else if (actionCommand.equals("Extend length")) {
			editor.recordEdit(52, editor.symbolItem.shapes, pin);
			editor.setTool(513);
		}
		else if (actionCommand.equals("Delete")) {
			ArrayList deletedItems = FileUtil.removePin(editor.schematic, pin);
			// An edit is recorded only when removePin returns a list. A null result records
			// nothing, but the panel still repaints.
			if (deletedItems != null) editor.recordEdit(51, deletedItems, pin); 
			editor.repaint();
		}
		else if (actionCommand.equals("Copy")) {
			editor.copyPin(pin);
			editor.repaint();
		}
		else if (actionCommand.equals("Set Pin Name")) {
			// Unlike the number commands, this command swallows any exception without showing a
			// message.
			try {
				String property;
				if ((property = JOptionPane.showInputDialog(null, "Enter new name", pin.pinName.getText())) != null && property.length() > 0)
					editor.changePinName(editor.symbolItem.shapes, pin, property);
			} catch(Exception ex) {}
			editor.repaint();
		}
		else if (actionCommand.equals("Set Pin No")) {
			try {
				String property;
				if ((property = JOptionPane.showInputDialog(null, "Enter new pin no.", pin.pinNumber.getText())) != null && property.length() > 0)
					editor.changePinNumber(editor.symbolItem.shapes, pin, property);
			} catch(Exception ex) {
				JOptionPane.showMessageDialog(null, "Number format exception !");
			}
			editor.repaint();
		}
	}
}
