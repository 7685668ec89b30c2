/*
 * Tests the wire and bus tools by feeding them synthetic left clicks against one three-pin part,
 * then checking the net and bus maps they fill. Each test starts from fresh synchronized maps made
 * in setUp, and reads the first net and bus back under key 0. Clicks go through click, which moves
 * the rubber band's points before calling onMouse, so a pair of clicks draws an L-shaped wire from
 * the first point to the second. Bus tests that raise the modal bus dialog run their clicks on the
 * event thread and answer the dialog from a Swing timer. The last test writes the sheet as text
 * and reads it back with the loader's parsers.
 */
package jalvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

import common.ComponentUtils;
import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolItem;
import welriren.Part;

/**
 * Drives the wire tool (SchematicEditor) and the bus tool (NetUtils) with the clicks the sheet
 * passes on: one part (key 0) with pin 1 at (0,0), pin 2 at (1000,0) and pin 3 at (500,500).
 */
public class WireEngineTest {
	/**
	 * Nets by key, each a Symbol whose location tree holds the wire's nodes; the editor fills this
	 * map and the tests read it.
	 */
	private Map nets;
	private Map buses;
	private Map parts;
	/**
	 * The wire editor works on the same three maps the test inspects, so its changes show up in
	 * them directly.
	 */
	private SchematicEditor wires;
	/**
	 * Carries the tolerance and the mode that click reads before each press.
	 */
	private ComponentUtils view;
	private Part part;

	@Before
	public void setUp() {
		nets = Collections.synchronizedMap(new HashMap());
		buses = Collections.synchronizedMap(new HashMap());
		parts = Collections.synchronizedMap(new HashMap());
		part = new Part();
		part.symbol = new ComponentSymbol();
		// The three pins go into the symbol's first unit and its first item, in the order partPin
		// reads them back by index.
		SymbolItem gate = part.symbol.units.get(0).items.get(0);
		gate.shapes.add(pin("1", 0, 0));
		gate.shapes.add(pin("2", 1000, 0));
		gate.shapes.add(pin("3", 500, 500));
		// Key 0 is the part key that pinsOf reports, as in "0:1".
		parts.put(0, part);
		wires = new SchematicEditor(nets, buses, parts);
		view = new ComponentUtils();
		view.tolerance = 0.5;
		// setUp leaves the mode at 92, so click moves no rubber band before the first click of a
		// wire.
		view.mode = 92;
	}

	private static Pin pin(String number, double x, double y) {
		Pin pin = new Pin();
		pin.setPinNumber(number);
		pin.setPosition(x, y);
		return pin;
	}

	/** A left click at (x, y) in the wire tool, after the rubber band has followed the mouse. */
	private void click(double x, double y) {
		// Only in mode 94 is a wire in progress here: the mid point takes the start's x and the
		// click's y, the end point the click, so from pin 3 at (500,500) a click at (500,0) puts
		// mid and end both at (500,0).
		if (view.mode == 94) {
			wires.midPoint.setPosition(wires.startPoint.posX, y);
			wires.endPoint.setPosition(x, y);
		}
		// The event's own position stays at 0,0 with button 1 and a click count of 1; the point
		// reaches onMouse as separate arguments.
		MouseEvent e = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false, MouseEvent.BUTTON1);
		wires.onMouse(x, y, x, y, e, view);
	}

	private Set<String> pinsOf(Symbol net) {
		Set<String> pins = new HashSet<String>();
		Enumeration nodes = net.location.enumerateDescendants();
		while (nodes.hasMoreElements()) {
			SchematicNode node = (SchematicNode) nodes.nextElement();
			// Nodes with a negative id, such as the -1 corner nodes built further down, are not
			// part pins and are left out; a pin is keyed "partKey:pinNumber", for example "0:2".
			if (node.id >= 0) {
				pins.add(node.id + ":" + node.value);
			}
		}
		return pins;
	}

	private Pin partPin(int index) {
		return (Pin) part.symbol.units.get(0).items.get(0).shapes.get(index);
	}

	@Test
	public void wireFromPinToPinMakesOneNetJoiningBoth() {
		click(0, 0);
		click(1000, 0);
		assertEquals(1, nets.size());
		Symbol net = (Symbol) nets.get(0);
		assertEquals(new HashSet<String>(java.util.Arrays.asList("0:1", "0:2")), pinsOf(net));
		// The two wired pins are hidden, while pin 3, which has no wire, stays visible.
		assertFalse(partPin(0).visible);
		assertFalse(partPin(1).visible);
		assertTrue(partPin(2).visible);
	}

	@Test
	public void wireEndingOnAnotherWireMakesAJunction() {
		// The second wire starts on pin 3 and ends at (500,0), the middle of the first wire, so it
		// joins that net instead of making a second one.
		click(0, 0);
		click(1000, 0);
		click(500, 500);
		click(500, 0);
		assertEquals(1, nets.size());
		Symbol net = (Symbol) nets.values().iterator().next();
		assertEquals(3, pinsOf(net).size());
		SchematicNode junction = null;
		Enumeration nodes = net.location.enumerateDescendants();
		while (nodes.hasMoreElements()) {
			SchematicNode node = (SchematicNode) nodes.nextElement();
			if (SchematicEditor.isJunctionNode(node)) {
				junction = node;
			}
		}
		assertNotNull(junction);
		// The junction sits where the second wire met the first.
		assertEquals(500.0, junction.posX, 0.0);
		assertEquals(0.0, junction.posY, 0.0);
	}

	@Test
	public void undoAndRedoOfANewNetAndOfAJunction() {
		click(0, 0);
		click(1000, 0);
		// Undo of the first wire removes its net entirely; redo brings it back with both pins.
		wires.undoManager.undo();
		assertTrue(nets.isEmpty());
		wires.undoManager.redo();
		assertEquals(2, pinsOf((Symbol) nets.get(0)).size());

		click(500, 500);
		click(500, 0);
		assertEquals(3, pinsOf((Symbol) nets.get(0)).size());
		// Undo of the second wire takes only pin 3 away, leaving the two-pin net in place.
		wires.undoManager.undo();
		assertEquals(2, pinsOf((Symbol) nets.get(0)).size());
		wires.undoManager.redo();
		assertEquals(3, pinsOf((Symbol) nets.get(0)).size());
	}

	@Test
	public void wireEndingOnABusBecomesAnEntryOfTheNamedSignal() throws Exception {
		// A straight bus from (0,1000) to (2000,1000): mid and end node share the same point.
		NetUtils busTool = new NetUtils(buses, view);
		busTool.startBus(0, 1000);
		busTool.midNode.setPosition(2000, 1000);
		busTool.endNode.setPosition(2000, 1000);
		NetUtils.addBus(buses, busTool.bus);
		NetUtils.normalize(buses);
		Bus bus = (Bus) buses.get(0);
		assertEquals(1, bus.location.getChildCount());

		// The bus dialog is modal: answer it with signal D0 once it shows.
		Timer answer = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof BusDialog && w.isShowing()) {
					((BusDialog) w).nameCombo.getEditor().setItem("D0");
					((BusDialog) w).okButton.doClick();
				}
			}
		});
		answer.start();
		// The clicks run on the event thread, so invokeAndWait returns only after the dialog they
		// open has been answered.
		SwingUtilities.invokeAndWait(() -> {
			click(500, 500);
			click(500, 1000);
		});
		// Stopped at once so the timer cannot answer a dialog of a later test.
		answer.stop();

		assertEquals(1, nets.size());
		SchematicNode end = null;
		Enumeration nodes = ((Symbol) nets.get(0)).location.enumerateDescendants();
		while (nodes.hasMoreElements()) {
			SchematicNode node = (SchematicNode) nodes.nextElement();
			if (SchematicEditor.isBus(node)) {
				end = node;
			}
		}
		assertNotNull(end);
		assertEquals("D0", end.label);
		// refId 0 is the bus key; groupId indexes the entry point in the bus's nodes map, here the
		// click point (500,1000).
		assertEquals(0, end.refId);
		assertEquals(new Point2D.Double(500, 1000), bus.nodes.get(end.groupId));
		assertTrue(bus.segments.contains("D0"));
		// hasConnection still finds the bus's only leg joined to its start node after the entry
		// was added.
		assertTrue(NetUtils.hasConnection(bus, bus.location.getChild(0), bus.location));
	}

	@Test
	public void wireFromOneBusToAnotherEndsOnTheSecond() throws Exception {
		NetUtils busTool = new NetUtils(buses, view);
		// Two loop passes build straight buses at y=1000 and y=3000, stored under keys 0 and 1.
		for (int y = 1000; y <= 3000; y += 2000) {
			busTool.startBus(0, y);
			busTool.midNode.setPosition(2000, y);
			busTool.endNode.setPosition(2000, y);
			NetUtils.addBus(buses, busTool.bus);
		}
		NetUtils.normalize(buses);
		Bus second = (Bus) buses.get(1);

		// The start's bus dialog is answered with signal A, the end's with B.
		String[] signals = {"A", "B"};
		// A one-element array lets the lambda advance the count: the first dialog gets signals[0],
		// the second signals[1].
		int[] shown = {0};
		Timer answer = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof BusDialog && w.isShowing()) {
					((BusDialog) w).nameCombo.getEditor().setItem(signals[shown[0]++]);
					((BusDialog) w).okButton.doClick();
				}
			}
		});
		answer.start();
		SwingUtilities.invokeAndWait(() -> {
			// The wire starts on the first bus and ends on the second, and each end raises its own
			// dialog.
			click(500, 1000);
			click(500, 3000);
		});
		answer.stop();

		assertEquals(1, nets.size());
		SchematicNode end = null;
		Enumeration nodes = ((Symbol) nets.get(0)).location.enumerateDescendants();
		while (nodes.hasMoreElements()) {
			SchematicNode node = (SchematicNode) nodes.nextElement();
			if (SchematicEditor.isBus(node) && "B".equals(node.label)) {
				end = node;
			}
		}
		assertNotNull(end);
		// refId 1 ties the end node to the second bus.
		assertEquals(1, end.refId);
		assertEquals(new Point2D.Double(500, 3000), second.nodes.get(end.groupId));
		assertTrue(second.segments.contains("B"));
	}

	@Test
	public void busSegmentsPickedForDeleteAndTidied() {
		NetUtils busTool = new NetUtils(buses, view);
		// The bus runs from (0,1000) to (1000,1000), down to (1000,2000), then on through
		// (2000,2000) to (3000,2000).
		busTool.startBus(0, 1000);
		busTool.midNode.setPosition(1000, 1000);
		busTool.endNode.setPosition(1000, 2000);
		SchematicNode last = new SchematicNode(2000, 2000, -1, "-1");
		busTool.endNode.addChild(last);
		SchematicNode straight = new SchematicNode(3000, 2000, -1, "-1");
		last.addChild(straight);
		NetUtils.addBus(buses, busTool.bus);
		NetUtils.normalize(buses);
		// the corner at (2000,2000) lies on one line with its neighbours and goes
		assertEquals(3000.0, busTool.endNode.getChild(0).posX, 0.0);

		ComponentModel sel = new ComponentModel();
		// (1000,1500) lies on the vertical middle leg, so one bus is picked and marked selected.
		assertEquals(1, NetUtils.selectBuses(1000, 1500, buses, sel, 0.5));
		assertEquals(1, sel.busses.size());
		assertTrue(((Bus) buses.get(0)).selected);
		// isTerminalSegment is checked on the SchematicState fields after the pick; for the middle
		// leg it is false.
		assertFalse(NetUtils.isTerminalSegment(SchematicState.activeContext, SchematicState.secondaryStyle, SchematicState.primaryStyle));
		// an end leg of a bus of several legs is not the whole bus either
		NetUtils.selectBuses(2500, 2000, buses, new ComponentModel(), 0.5);
		assertFalse(NetUtils.isTerminalSegment(SchematicState.activeContext, SchematicState.secondaryStyle, SchematicState.primaryStyle));
		// (500,1000) picks the first leg, at the other end of the bus, with the same result.
		NetUtils.selectBuses(500, 1000, buses, new ComponentModel(), 0.5);
		assertFalse(NetUtils.isTerminalSegment(SchematicState.activeContext, SchematicState.secondaryStyle, SchematicState.primaryStyle));
	}

	/**
	 * The wire and bus text of a sheet, read back by the project loader's own parsers
	 * (schematic.parseWireList / parseBusList on a fresh sheet), is written out the same again.
	 */
	@Test
	public void wireAndBusTextReadsBackTheSame() throws Exception {
		click(0, 0);
		click(1000, 0);
		click(500, 500);
		click(500, 0);
		NetUtils busTool = new NetUtils(buses, view);
		busTool.startBus(0, 1000);
		busTool.midNode.setPosition(2000, 1000);
		busTool.endNode.setPosition(2000, 2000);
		NetUtils.addBus(buses, busTool.bus);
		NetUtils.normalize(buses);
		Bus bus = (Bus) buses.get(0);
		// An entry at (500,1000), signal D0 and name DATA make the bus text carry those parts too.
		bus.nodes.put(0, new Point2D.Double(500, 1000));
		bus.segments.add("D0");
		bus.label.setText("DATA");
		String netText = wires.toText();
		String busText = busTool.toText();

		SchematicPanel sheet = new SchematicPanel();
		// Both parsers are private static methods of schematic, hence getDeclaredMethod,
		// setAccessible and a null target for invoke.
		Method readNet = schematic.class.getDeclaredMethod("parseWireList", String.class, SchematicPanel.class);
		Method readBus = schematic.class.getDeclaredMethod("parseBusList", String.class, SchematicPanel.class);
		readNet.setAccessible(true);
		readBus.setAccessible(true);
		// The loader hands over a net block without its tag lines and a bus block with "</Bus>".
		for (String block : netText.split("</Net>\n?")) {
			readNet.invoke(null, block.substring("<Net>\n".length()), sheet);
		}
		readBus.invoke(null, busText.substring("<Bus>\n".length()), sheet);
		// Fresh tools over the parsed sheet's maps must write exactly the text the original tools
		// wrote.
		assertEquals(netText, new SchematicEditor(sheet.nets, sheet.buses, parts).toText());
		assertEquals(busText, new NetUtils(sheet.buses, view).toText());
	}
}
