/*
 * Drives the CytaVel symbol editor through its canvas's mouse and key handlers and through its
 * listener classes, calling them directly from the test thread with synthetic events. Each test
 * opens a fresh 1000 by 800 editor and starts an Answer that confirms the option panes the editor
 * shows. Input set on the Answer before an action is what the next input pane receives. Pins are
 * read from the shapes of the first item of the first unit of the current symbol.
 */
package cytavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import common.Answer;
import common.Layer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Pins, labels and properties through the editor's own canvas and panel, with
 * synthetic mouse events. At the start view (scale 0.5, page offset 1000, snap 25) the screen
 * point (600, 400) is the model point (200, 200).
 */
public class SymbolCanvasTest {
	private CytaVel editor;
	private SchematicPanel canvas;
	private Answer answer;

	@Before
	public void open() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				editor = new CytaVel();
				editor.setSize(1000, 800);
				editor.setVisible(true);
			}
		});
		canvas = editor.canvas;
		// false: dialogs without an option pane stay open unless a test overrides other.
		answer = new Answer(false);
	}

	@After
	public void close() {
		answer.finish();
		editor.dispose();
	}

	private void mouse(int id, int x, int y, int button) {
		// Button 1 gets the left-button mask and any other value the right-button mask, always
		// with click count 1. An id other than pressed, released or moved is delivered as a drag.
		int mask = button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		MouseEvent e = new MouseEvent(canvas, id, System.currentTimeMillis(), mask, x, y, 1, false, button);
		if (id == MouseEvent.MOUSE_PRESSED) {
			canvas.mousePressed(e);
		} else if (id == MouseEvent.MOUSE_RELEASED) {
			canvas.mouseReleased(e);
		} else if (id == MouseEvent.MOUSE_MOVED) {
			canvas.mouseMoved(e);
		} else {
			canvas.mouseDragged(e);
		}
	}

	private void click(int x, int y, int button) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, button);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, button);
	}

	private ArrayList pins() {
		return editor.current.units.get(0).items.get(0).shapes;
	}

	/**
	 * Arms the right-pin tool, places a pin with a left click and ends the tool with a right click
	 * at the same point. It returns the last shape, which is the pin just placed.
	 */
	private Pin placeRightPin(int x, int y) {
		new PlaceRightPinListener(editor).actionPerformed(null);
		click(x, y, 1);
		click(x, y, 3);
		return (Pin) pins().get(pins().size() - 1);
	}

	@Test
	public void pinsArePlacedInFourDirectionsWithRunningNumbers() {
		new PlaceRightPinListener(editor).actionPerformed(null);
		click(600, 400, 1);
		new PlaceUpPinListener(editor).actionPerformed(null);
		click(611, 300, 1);
		new PlaceDownPinListener(editor).actionPerformed(null);
		click(600, 200, 1);
		new PlaceLeftPinListener(editor).actionPerformed(null);
		click(600, 100, 1);
		click(600, 100, 3);
		// The closing right click leaves no pending element. Numbers run on from the first pin's,
		// and getNumber gives 0, 3, 2, 1 for the right, up, down and left tools used in that
		// order.
		assertNull(canvas.pendingElement);
		assertEquals(4, pins().size());
		int[] sides = { 0, 3, 2, 1 };
		int first = Integer.parseInt(((Pin) pins().get(0)).pinNumber.getText());
		for (int i = 0; i < 4; i++) {
			Pin pin = (Pin) pins().get(i);
			assertEquals(Integer.toString(first + i), pin.pinNumber.getText());
			assertEquals(sides[i], pin.getNumber());
		}
		Pin second = (Pin) pins().get(1);
		// Screen x 611 maps to model 200 + (611 - 600) / 0.5 = 222, which snaps to 225. Screen y
		// 300 maps to 200 + (400 - 300) / 0.5 = 400, since model y grows upward.
		assertEquals(225.0, second.getX(), 0.0);
		assertEquals(400.0, second.getY(), 0.0);
	}

	@Test
	public void undoTakesBackAPlacedPin() {
		placeRightPin(600, 400);
		placeRightPin(600, 300);
		// Undo removes only the second pin.
		canvas.undo();
		assertEquals(1, pins().size());
	}

	@Test
	public void aPinIsPickedAndDragged() {
		Pin pin = placeRightPin(600, 400);
		click(650, 400, 1);
		assertEquals(398, canvas.state.mode);
		mouse(MouseEvent.MOUSE_DRAGGED, 650, 400, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 700, 300, 1);
		mouse(MouseEvent.MOUSE_RELEASED, 700, 300, 1);
		// The pin ends at the model point of the drag's end: screen (700, 300) is model (400,
		// 400).
		assertEquals(400.0, pin.getX(), 0.0);
		assertEquals(400.0, pin.getY(), 0.0);
		// a circle whose outline crosses the pin: a click hits both, the picker chooses the pin
		new CircleToolListener(editor).actionPerformed(null);
		// Centre (750, 250) and edge (800, 250) are model (500, 500) and (600, 500), a radius of
		// 100, so model (500, 400), clicked next at screen (750, 300), lies on the outline.
		click(750, 250, 1);
		mouse(MouseEvent.MOUSE_MOVED, 800, 250, 1);
		click(800, 250, 1);
		new CanvasEditListener(editor).actionPerformed(null);
		click(750, 300, 1);
		assertEquals(399, canvas.state.mode);
		// The first Answer is stopped before a second one starts; its other picks whichever picker
		// entry is not "Circle 0" and closes the dialog. The right click opens that picker, and
		// the pin ends up selected.
		answer.finish();
		answer = new Answer(false) {
			protected void other(javax.swing.JDialog dialog) {
				SymbolPickerDialog picker = (SymbolPickerDialog) dialog;
				picker.list.setSelectedIndex(picker.listModel.indexOf("Circle 0") == 0 ? 1 : 0);
				dialog.dispose();
			}
		};
		click(750, 300, 3);
		assertTrue(pin.selected);
	}

	@Test
	public void pinMenuRenamesAndDeletes() {
		Pin pin = placeRightPin(600, 400);
		PinMenuListener menu = new PinMenuListener(canvas, pin, null);
		String before = pin.pinName.getText();
		answer.input = "CLK";
		// The new name comes from the Answer's input. Undo followed by Ctrl+Y restores it, and the
		// second undo brings back the name shown before.
		menu.actionPerformed(new ActionEvent(canvas, 0, "Set Pin Name"));
		assertEquals("CLK", pin.pinName.getText());
		canvas.undo();
		key(java.awt.event.KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
		assertEquals("CLK", pin.pinName.getText());
		canvas.undo();
		assertEquals(before, pin.pinName.getText());
		menu.actionPerformed(new ActionEvent(canvas, 0, "Delete"));
		assertEquals(0, pins().size());
	}

	/** Clicks the entry of the canvas popup that shows text. */
	private void menu(String text) {
		for (java.awt.Component c : canvas.popupMenu.getComponents()) {
			if (text.equals(((javax.swing.JMenuItem) c).getText())) {
				((javax.swing.JMenuItem) c).doClick();
				return;
			}
		}
		throw new AssertionError("no menu entry " + text);
	}

	@Test
	public void shapesAreDrawnOnTheChosenLayerAndChangedThroughTheirMenu() {
		// With "Text" in the type combo the new rectangle and circle go to layer 7; choosing
		// "Body" later moves the circle to layer 6.
		editor.typeCombo.setSelectedItem("Text");
		new RectToolListener(editor).actionPerformed(null);
		click(600, 400, 1);
		mouse(MouseEvent.MOUSE_MOVED, 700, 300, 1);
		click(700, 300, 1);
		new CircleToolListener(editor).actionPerformed(null);
		click(600, 400, 1);
		mouse(MouseEvent.MOUSE_MOVED, 650, 400, 1);
		click(650, 400, 1);
		java.util.Map layers = editor.current.units.get(0).items.get(0).properties;
		Layer layer = (Layer) layers.get(Integer.valueOf(7));
		assertEquals(1, layer.paths.size());
		assertEquals(1, layer.circles.size());
		common.CircleShape circle = (common.CircleShape) layer.circles.get(0);
		new CanvasEditListener(editor).actionPerformed(null);
		// The circle has model centre (200, 200) and radius 100, and screen (600, 450) is model
		// (200, 100), a point on its outline.
		click(600, 450, 1);
		click(600, 450, 3);
		answer.input = "7.62";
		menu("Diameter");
		// Diameter 7.62 in the start unit gives radius 150, that is 300 model units. After
		// switching to mil, 400 gives radius 200, so one model unit is one mil.
		assertEquals(150.0, circle.radius, 0.01);
		editor.unitCombo.setSelectedItem("Unit mil");
		click(600, 450, 3);
		answer.input = "400";
		menu("Diameter");
		assertEquals(200.0, circle.radius, 0.01);
		click(600, 450, 3);
		menu("Switch layer");
		menu("Body");
		assertEquals(1, ((Layer) layers.get(Integer.valueOf(6))).circles.size());
		assertEquals(0, layer.circles.size());
	}

	private void key(int code, int modifiers) {
		// The event goes straight to keyPressed as a KEY_PRESSED with an undefined key character.
		canvas.keyPressed(new java.awt.event.KeyEvent(canvas, java.awt.event.KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, code, java.awt.event.KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void deleteKeyRemovesTheSelectedPinAndCtrlZBringsItBack() {
		placeRightPin(600, 400);
		click(650, 400, 1);
		// Deletes the pin that the click at (650, 400) selected.
		key(java.awt.event.KeyEvent.VK_DELETE, 0);
		assertEquals(0, pins().size());
		key(java.awt.event.KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
		assertEquals(1, pins().size());
	}

	@Test
	public void undoAfterRedoTakesThePinBackAgain() {
		placeRightPin(600, 400);
		key(java.awt.event.KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
		key(java.awt.event.KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
		assertEquals(1, pins().size());
		// The redone placement can itself be undone again.
		key(java.awt.event.KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
		assertEquals(0, pins().size());
	}

	@Test
	public void partNameLabelIsPickedRenamedAndTheRenameUndone() {
		// Screen (540, 390) is model (200 - 60 / 0.5, 200 + 10 / 0.5) = (80, 220), where the start
		// symbol's part label lies; picking it yields one selection line.
		click(540, 390, 1);
		assertEquals(1, canvas.selection.lines.size());
		answer.input = "NE555";
		new SelectionEditListener(canvas, canvas.selection).actionPerformed(new ActionEvent(canvas, 0, "Change Text"));
		assertEquals("NE555", editor.current.partNumber);
		SymbolItem item = editor.current.units.get(0).items.get(0);
		assertEquals("NE555", item.partLabel.getText());
		canvas.undo();
		assertEquals("74HCXX", item.partLabel.getText());
	}

	@Test
	public void identicalGateCopiesThePinsWithNewNumbersAndIsShown() {
		Pin pin = placeRightPin(600, 400);
		SymbolItem master = editor.current.units.get(0).items.get(0);
		javax.swing.tree.DefaultMutableTreeNode gateNode = null;
		// Finds the tree node whose user object is the first gate by a preorder search; the last
		// match wins.
		for (java.util.Enumeration e = editor.panel.rootNode.preorderEnumeration(); e.hasMoreElements();) {
			javax.swing.tree.DefaultMutableTreeNode n = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
			if (n.getUserObject() == master) {
				gateNode = n;
			}
		}
		answer.input = "B";
		new GateActionListener(editor.panel, gateNode).actionPerformed(new ActionEvent(canvas, 0, "Add indentical gate"));
		ArrayList gates = editor.current.units.get(0).items;
		assertEquals(2, gates.size());
		SymbolItem copy = (SymbolItem) gates.get(1);
		assertEquals("B", copy.designator);
		Pin copied = (Pin) copy.shapes.get(0);
		assertEquals(pin.getX(), copied.getX(), 0.0);
		// The copy keeps the pin's position but numbers it one higher. Its name is shown while the
		// master's is hidden.
		assertEquals(Integer.parseInt(pin.pinNumber.getText()) + 1, Integer.parseInt(copied.pinNumber.getText()));
		assertEquals(true, copy.showName);
		assertEquals(false, master.showName);
	}

	@Test
	public void deletingThePrimaryGateOfTheFirstOfTwoGroupsKeepsTheSecond() {
		answer.input = "U2";
		// Adds a second unit from the answered input; deleting the first unit's primary gate then
		// removes that whole unit, leaving the added one as the only unit.
		new AddGateArrayListener(editor.panel, editor.panel.rootNode).actionPerformed(new ActionEvent(canvas, 0, "Add new gatearray"));
		SymbolGroup second = editor.current.units.get(1);
		SymbolItem master = editor.current.units.get(0).items.get(0);
		javax.swing.tree.DefaultMutableTreeNode gateNode = null;
		for (java.util.Enumeration e = editor.panel.rootNode.preorderEnumeration(); e.hasMoreElements();) {
			javax.swing.tree.DefaultMutableTreeNode n = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
			if (n.getUserObject() == master) {
				gateNode = n;
			}
		}
		new GateActionListener(editor.panel, gateNode).actionPerformed(new ActionEvent(canvas, 0, "Delete"));
		assertEquals(1, editor.current.units.size());
		assertTrue(editor.current.units.get(0) == second);
	}

	@Test
	public void panelFieldsSetNameAndReferenceOfEveryGate() {
		// An item added straight to the list, outside the panel, also receives the name and
		// reference when the fields fire their action events.
		SymbolItem copy = new SymbolItem();
		editor.current.units.get(0).items.add(copy);
		editor.panel.nameField.setText("LM324");
		editor.panel.nameField.postActionEvent();
		editor.panel.refField.setText("IC");
		editor.panel.refField.postActionEvent();
		assertEquals("LM324", editor.current.partNumber);
		assertEquals("LM324", copy.partLabel.getText());
		assertEquals("IC", editor.current.name);
		assertEquals("IC", copy.valueLabel.getText());
	}
}
