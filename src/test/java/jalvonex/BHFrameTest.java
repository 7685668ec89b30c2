/*
 * Builds a visible BH_Frame and places two one-pin parts on its SchematicPanel by simulated
 * clicks. After Ctrl+W, it joins their pins with a wire and paints the panel into an image to read
 * one pixel of that wire. Every call that touches Swing runs inside EventQueue.invokeAndWait.
 */
package jalvonex;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolItem;
import welriren.Part;

/**
 * The bare canvas frame as main() builds it: Ctrl+W and two clicks join two pins with a wire,
 * and the canvas draws it.
 */
public class BHFrameTest {
	private BH_Frame frame;

	/** A part whose pin 2 joins at (400, 0) of its gate. */
	private static Part part() {
		Part part = new Part();
		part.reference = "R";
		part.symbol = new ComponentSymbol();
		SymbolItem item = part.symbol.units.get(0).items.get(0);
		Pin pin = new Pin();
		pin.setPosition(400, 0);
		pin.setNumber(1);
		pin.setLength(100);
		pin.setPinNumber("2");
		item.shapes.add(pin);
		return part;
	}

	/**
	 * Converts model (x, y) to panel pixels with y negated, as the panel maps them. It sends a
	 * move, then a left press and release, and when placing is true a right-button press as well.
	 */
	private void click(double x, double y, boolean placing) {
		SchematicPanel s = frame.schematicPanel;
		int px = (int) Math.round((x + s.state.originX + s.state.pageWidth) * s.state.tolerance);
		int py = (int) Math.round((-y + s.state.originY + s.state.pageHeight) * s.state.tolerance);
		s.mouseMoved(new MouseEvent(s, MouseEvent.MOUSE_MOVED, 0L, 0, px, py, 0, false, 0));
		s.mousePressed(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
		s.mouseReleased(new MouseEvent(s, MouseEvent.MOUSE_RELEASED, 0L, 0, px, py, 1, false, MouseEvent.BUTTON1));
		if (placing) {
			s.mousePressed(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON3_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON3));
		}
	}

	@Test
	public void canvasTakesAWireBetweenTwoClicks() throws Exception {
		EventQueue.invokeAndWait(() -> {
			frame = new BH_Frame();
			frame.setVisible(true);
			SchematicPanel s = frame.schematicPanel;
			// Each part's gate sits at x 1000, so its pin ends at x 1400, where the wire clicks
			// go.
			s.startPlacingPart(part());
			click(1000, 3000, true);
			s.startPlacingPart(part());
			click(1000, 5000, true);
			// Ctrl+W is sent straight to keyPressed before the two pin clicks that draw the wire.
			s.keyPressed(new KeyEvent(s, KeyEvent.KEY_PRESSED, 0L, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_W, KeyEvent.CHAR_UNDEFINED));
			click(1400, 3000, false);
			click(1400, 5000, false);
		});
		// The two clicks on two pins give exactly one net.
		assertEquals(1, frame.schematicPanel.nets.size());
		// 600 by 1000 pixels covers the column and row the pixel check reads.
		BufferedImage image = new BufferedImage(600, 1000, BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> frame.schematicPanel.paint(image.getGraphics()));
		// the wire runs down pixel column 300 from y 600 to 1000 (scale 0.2), in the wire layer's green
		assertEquals(new Color(0, 140, 0).getRGB(), image.getRGB(300, 805));
		EventQueue.invokeAndWait(() -> frame.dispose());
	}
}
