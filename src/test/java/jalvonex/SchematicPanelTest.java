/*
 * Drives a SchematicPanel with hand-built mouse, wheel and key events and checks the model it
 * leaves behind: placed parts, wires, buses, labels, layers, selection, undo and redo. Each test
 * hands its events to the panel's listener methods inside SwingUtilities.invokeAndWait, so they
 * run on the event thread, and then reads the result. Sheet coordinates become pixels through sx
 * and sy. Most tests build on place, bus and deleteSegment, which chain those events in the order
 * a user would. The Dialogs helper handles the dialogs that menu actions open while the events
 * run.
 */
package jalvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import common.Answer;
import common.DrawItem;
import common.FileUtil;
import cytavel.Pin;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;
import welriren.Part;

/**
 * The sheet canvas driven with synthetic mouse and key events, on a sheet set up as
 * schematic.addSheet sets it up (grid 50, snap 25, layers 6 to 11), in a shown frame.
 */
public class SchematicPanelTest {
    /**
     * A new frame and panel are made before each test, so no panel state passes from one test to
     * the next.
     */
    private JFrame frame;
    private SchematicPanel sheet;

    @Before
    public void setUp() throws Exception {
        // The panel is built and shown on the event thread. Tolerance 0.1 is the scale that sx and
        // sy multiply by, so ten sheet units make one pixel.
        SwingUtilities.invokeAndWait(() -> {
            sheet = new SchematicPanel();
            sheet.mode = 3;
            sheet.setGridSpacing(50);
            sheet.setSnapSize(25);
            sheet.defaultTextSize = 60;
            // Six layer entries with codes 6 to 11, named Layer6 to Layer11;
            // rectangleToolDrawsOnTheChosenLayer picks Layer9 from them by name.
            ArrayList items = new ArrayList();
            for (int code = 6; code <= 11; code++) {
                DrawItem item = new DrawItem(Color.blue, true, code);
                item.name = "Layer" + code;
                items.add(item);
            }
            sheet.items = items;
            sheet.state.tolerance = 0.1;
            frame = new JFrame();
            frame.getContentPane().add(sheet);
            frame.setSize(1000, 900);
            frame.setVisible(true);
        });
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** A resistor: pin 1 joins at (-100, 0), pin 2 at (400, 0) of its gate. */
    private static Part resistor() {
        Part part = new Part();
        part.reference = "R";
        part.number = 1;
        part.footprintName = "R0805";
        part.symbol = new cytavel.ComponentSymbol();
        // The code relies on a new ComponentSymbol already holding a first unit with a first item,
        // and both pins go into that one gate.
        SymbolItem item = (SymbolItem) ((SymbolGroup) part.symbol.units.get(0)).items.get(0);
        Pin a = new Pin();
        a.setPosition(-100, 0);
        // setNumber takes the 0-based index and setPinNumber the name that FileUtil.pinPoint looks
        // up in pinPointFollowsTheGateTurn.
        a.setNumber(0);
        a.setLength(100);
        a.setPinNumber("1");
        Pin b = new Pin();
        b.setPosition(400, 0);
        b.setNumber(1);
        b.setLength(100);
        b.setPinNumber("2");
        item.shapes.add(a);
        item.shapes.add(b);
        return part;
    }

    /**
     * Maps a sheet x to a panel pixel: shift by the origin and page width, then scale by tolerance
     * and round, so at 0.1 a change of 10 in x moves one pixel.
     */
    private int sx(double x) {
        return (int) Math.round((x + sheet.state.originX + sheet.state.pageWidth) * sheet.state.tolerance);
    }

    /**
     * Same as sx, but y is negated because sheet y grows upward while screen y grows downward; a
     * point 400 higher on the sheet lands 40 pixels higher on screen at scale 0.1.
     */
    private int sy(double y) {
        return (int) Math.round((-y + sheet.state.originY + sheet.state.pageHeight) * sheet.state.tolerance);
    }

    /**
     * Sends a bare move with no buttons. The tests send one before each click that should land
     * where the pointer is, as the panel would see it from a real mouse.
     */
    private void move(double x, double y) {
        sheet.mouseMoved(new MouseEvent(sheet, MouseEvent.MOUSE_MOVED, 0L, 0, sx(x), sy(y), 0, false, 0));
    }

    /**
     * A press carrying the button's down mask, then a release with no modifiers, both with click
     * count 1; right clicks use the button 3 mask.
     */
    private void click(double x, double y, int button) {
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        sheet.mousePressed(new MouseEvent(sheet, MouseEvent.MOUSE_PRESSED, 0L, mask, sx(x), sy(y), 1, false, button));
        sheet.mouseReleased(new MouseEvent(sheet, MouseEvent.MOUSE_RELEASED, 0L, 0, sx(x), sy(y), 1, false, button));
    }

    /**
     * Only keyPressed is sent, with the control mask when control is true, as for ctrl-Z, ctrl-Y
     * and ctrl-R below.
     */
    private void key(int code, boolean control) {
        sheet.keyPressed(new KeyEvent(sheet, KeyEvent.KEY_PRESSED, 0L, control ? InputEvent.CTRL_DOWN_MASK : 0, code,
                KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * Puts a new resistor at (x, y). The move sets the pointer and the left click puts the part
     * down, and the right click then follows, the same way
     * placedPartSnapsToTheSnapStepAndTakesTheNextNumber closes its placement.
     */
    private void place(double x, double y) {
        sheet.startPlacingPart(resistor());
        move(x, y);
        click(x, y, MouseEvent.BUTTON1);
        click(x, y, MouseEvent.BUTTON3);
    }

    /** The item of the shown popup menu whose text starts with text. */
    private static JMenuItem menuItem(String text) {
        // The first entry of the selected menu path is cast to the popup, so a popup must already
        // be showing. null comes back when no item's text matches.
        for (java.awt.Component c : ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0])
                .getComponents()) {
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(text)) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    private void run(Runnable r) throws Exception {
        // Waits until r has run on the event thread. An exception or failed assert inside r comes
        // back as an InvocationTargetException, so it still fails the test.
        SwingUtilities.invokeAndWait(r);
    }

    private SymbolItem gate(int key) {
        // The tests use keys 0, 1 and 2 in placement order and always read the first item of the
        // first unit.
        return (SymbolItem) ((SymbolGroup) ((Part) sheet.parts.get(key)).symbol.units.get(0)).items.get(0);
    }

    @Test
    public void placedPartSnapsToTheSnapStepAndTakesTheNextNumber() throws Exception {
        // With snap 25 the pointer at (1010, 2990) lands on (1000, 3000), the nearest multiples of
        // 25. Both resistors come from resistor() with number 1, yet the second reads R2, so the
        // panel gives it the next number instead of the one it came with.
        run(() -> {
            sheet.startPlacingPart(resistor());
            move(1010, 2990);
            click(1010, 2990, MouseEvent.BUTTON1);
            move(2000, 3000);
            click(2000, 3000, MouseEvent.BUTTON1);
            click(2000, 3000, MouseEvent.BUTTON3);
        });
        assertEquals(1000.0, gate(0).originX, 0.0);
        assertEquals(3000.0, gate(0).originY, 0.0);
        assertEquals("R1", gate(0).valueLabel.getText());
        assertEquals("R2", gate(1).valueLabel.getText());
    }

    @Test
    public void wheelZoomChangesTheScale() throws Exception {
        // The scale is read before the event. One wheel notch of rotation -1 at pixel (500, 400)
        // must leave a different scale, whichever way it moves.
        double before = sheet.state.tolerance;
        run(() -> new MouseWheelZoomListener(sheet).mouseWheelMoved(new MouseWheelEvent(sheet,
                MouseEvent.MOUSE_WHEEL, 0L, 0, 500, 400, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
        assertTrue(sheet.state.tolerance != before);
    }

    /** A bus from (3000, 2000) down to (3000, 6000), on to (4000, 6000) and down to (4000, 7000). */
    private void bus() {
        // Tool 93 draws buses: each left click fixes a corner, and the right click at (4000, 7000)
        // ends the last leg there.
        sheet.setTool(93);
        click(3000, 2000, MouseEvent.BUTTON1);
        move(3000, 6000);
        click(3000, 6000, MouseEvent.BUTTON1);
        move(4000, 6000);
        click(4000, 6000, MouseEvent.BUTTON1);
        move(4000, 7000);
        click(4000, 7000, MouseEvent.BUTTON3);
    }

    /** Bus menu "Delete segment" on the leg at (x, y). */
    private void deleteSegment(double x, double y) {
        // Tool 1 selects: the left click picks the leg under (x, y), and the right click opens the
        // bus popup that menuItem then searches.
        sheet.setTool(1);
        click(x, y, MouseEvent.BUTTON1);
        click(x, y, MouseEvent.BUTTON3);
        menuItem("Delete segment").doClick();
    }

    @Test
    public void busToolStoresOneBusUnderItsOwnKey() throws Exception {
        run(() -> bus());
        assertEquals(1, sheet.buses.size());
        Integer key = (Integer) sheet.buses.keySet().iterator().next();
        Bus bus = (Bus) sheet.buses.get(key);
        // The map key and the bus's fromIndex are the same number, and the panel is back in mode 1
        // once the bus ends.
        assertEquals(key.intValue(), bus.fromIndex);
        assertEquals(1, sheet.state.mode);
        // "Delete segment" on the last and then on the first leg leaves the middle leg to the bus
        run(() -> deleteSegment(4000, 6500));
        run(() -> deleteSegment(3000, 4000));
        // (4000, 6500) lies on the last leg and (3000, 4000) on the first. After both deletions
        // the same Bus object stays under the same key, with its root now the corner at y 6000 and
        // one child that has no children of its own, which is the single leg to (4000, 6000). It
        // is also no longer selected.
        assertEquals(bus, sheet.buses.get(key));
        assertTrue(bus.location.isRoot() && bus.location.posY == 6000.0);
        assertEquals(0, bus.location.getChild(0).getChildCount());
        assertTrue(!bus.selected);
    }

    /** A right click on a wire from the sheet's first bus renames the wire's bus end. */
    @Test
    public void netLabelOfAWireFromTheFirstBus() throws Exception {
        // The wire runs from (3000, 3000) on the first bus leg to (1400, 3000), which is pin 2 of
        // the resistor at (1000, 3000), and is then picked at (2000, 3000). Only the right click
        // follows, and the pane it brings up gets CLK typed in.
        Dialogs dialogs = new Dialogs();
        dialogs.input = "CLK";
        run(() -> {
            place(1000, 3000);
            bus();
            sheet.setTool(92);
            click(3000, 3000, MouseEvent.BUTTON1);
            move(1400, 3000);
            click(1400, 3000, MouseEvent.BUTTON1);
            sheet.setTool(1);
            click(2000, 3000, MouseEvent.BUTTON1);
            click(2000, 3000, MouseEvent.BUTTON3);
        });
        dialogs.finish();
        // The net's root node must hold refId 0 and the typed label.
        SchematicNode end = ((Symbol) sheet.nets.values().iterator().next()).location;
        assertEquals(0, end.refId);
        assertEquals("CLK", end.label);
    }

    /**
     * Counts every node that enumerateDescendants yields for the bus location, as a measure of its
     * legs.
     */
    private static int nodes(Bus bus) {
        return java.util.Collections.list(bus.location.enumerateDescendants()).size();
    }

    /** Undo of a wire from a net to the bus gives back the bus as it was, also after a redo. */
    @Test
    public void undoOfAWireToTheBusRestoresTheBusEachTime() throws Exception {
        Dialogs dialogs = new Dialogs();
        run(() -> {
            place(1000, 3000);
            place(1000, 5000);
            bus();
            sheet.setTool(92);
            // The first wire joins pin 2 of both resistors at (1400, 3000) and (1400, 5000). The
            // second starts on its middle at (1400, 4000), turns at (2000, 4000) and ends on the
            // first bus leg at (3000, 4000).
            click(1400, 3000, MouseEvent.BUTTON1);
            move(1400, 5000);
            click(1400, 5000, MouseEvent.BUTTON1);
            sheet.setTool(92);
            click(1400, 4000, MouseEvent.BUTTON1);
            move(2000, 4000);
            click(2000, 4000, MouseEvent.BUTTON1);
            move(3000, 4000);
            click(3000, 4000, MouseEvent.BUTTON1);
        });
        Bus bus = (Bus) sheet.buses.values().iterator().next();
        // The count is taken while the wire to the bus is in place.
        int legs = nodes(bus);
        run(() -> {
            // The sequence is ctrl-Z, a segment deletion on the last leg, ctrl-Y and ctrl-Z again,
            // after which the same Bus object must end with the count taken before.
            key(KeyEvent.VK_Z, true);
            deleteSegment(4000, 6500);
            key(KeyEvent.VK_Y, true);
            key(KeyEvent.VK_Z, true);
        });
        dialogs.finish();
        assertEquals(legs, nodes(bus));
    }

    @Test
    public void clickSelectsAPartAndDeleteThenUndoBringsItBack() throws Exception {
        run(() -> {
            // (1150, 3000) lies between the pin ends at 900 and 1400, on the body of the part
            // placed at 1000.
            place(1000, 3000);
            sheet.setTool(1);
            click(1150, 3000, MouseEvent.BUTTON1);
        });
        assertEquals(1, sheet.selection.nodes.size());
        // Delete removes the selected part from parts, and ctrl-Z puts one back.
        run(() -> key(KeyEvent.VK_DELETE, false));
        assertEquals(0, sheet.parts.size());
        run(() -> key(KeyEvent.VK_Z, true));
        assertEquals(1, sheet.parts.size());
    }

    @Test
    public void controlRTurnsTheSelectedGate() throws Exception {
        run(() -> {
            place(1000, 3000);
            sheet.setTool(1);
            // ctrl-R with the gate selected must turn it by 90 degrees.
            click(1150, 3000, MouseEvent.BUTTON1);
            key(KeyEvent.VK_R, true);
        });
        assertEquals(90.0, gate(0).getRotation(), 0.0);
    }

    @Test
    public void blockMovesThePartsInsideAndItsFrame() throws Exception {
        run(() -> {
            // The two parts at x 1000 sit inside the block from (500, 2500) to (2000, 5500), and
            // the one at 6000 does not. The two drags are 1000 apart in x, so the gates inside go
            // from 1000 to 2000 and the block's left edge goes from 500 to 1500, which puts its
            // corner points.get(3) at (1500, 5500).
            place(1000, 3000);
            place(1000, 5000);
            place(6000, 5000);
            sheet.setTool(110);
            click(500, 2500, MouseEvent.BUTTON1);
            move(2000, 5500);
            click(2000, 5500, MouseEvent.BUTTON1);
            drag(1000, 4000);
            drag(2000, 4000);
        });
        assertEquals(2000.0, gate(0).originX, 0.0);
        assertEquals(2000.0, gate(1).originX, 0.0);
        assertEquals(6000.0, gate(2).originX, 0.0);
        Point2D corner = (Point2D) sheet.utils.rect.points.get(3);
        assertEquals(1500.0, corner.getX(), 0.0);
        assertEquals(5500.0, corner.getY(), 0.0);
    }

    /**
     * Only mouseDragged is sent, with the left button held and click count 0; this helper sends no
     * press.
     */
    private void drag(double x, double y) {
        sheet.mouseDragged(new MouseEvent(sheet, MouseEvent.MOUSE_DRAGGED, 0L, InputEvent.BUTTON1_DOWN_MASK, sx(x),
                sy(y), 0, false, MouseEvent.BUTTON1));
    }

    @Test
    public void draggedPartTakesItsWireAlong() throws Exception {
        run(() -> {
            // The wire follows the moves from pin 2 of the upper resistor at (1400, 3000) down to
            // pin 2 of the lower one at (1400, 5000).
            place(1000, 3000);
            place(1000, 5000);
            sheet.setTool(92);
            click(1400, 3000, MouseEvent.BUTTON1);
            move(1400, 4000);
            move(1400, 5000);
            click(1400, 5000, MouseEvent.BUTTON1);
            sheet.setTool(1);
            // A press on the lower part's origin, two drags to y 5500 and a release there move the
            // part up by 500.
            sheet.mousePressed(new MouseEvent(sheet, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK,
                    sx(1000), sy(5000), 1, false, MouseEvent.BUTTON1));
            drag(1000, 5200);
            drag(1000, 5500);
            sheet.mouseReleased(new MouseEvent(sheet, MouseEvent.MOUSE_RELEASED, 0L, 0, sx(1000), sy(5500), 1, false,
                    MouseEvent.BUTTON1));
        });
        assertEquals(5500.0, gate(1).originY, 0.0);
        Symbol net = (Symbol) sheet.nets.values().iterator().next();
        // The last node with id 1 is kept. Its end, worked out by FileUtil.endpointOf from the
        // parts, must sit on pin 2 of the moved part at (1400, 5500).
        Enumeration e = net.location.enumerateDescendants();
        SchematicNode onPin = null;
        while (e.hasMoreElements()) {
            SchematicNode n = (SchematicNode) e.nextElement();
            if (n.id == 1) {
                onPin = n;
            }
        }
        assertEquals(new Point2D.Double(1400, 5500), FileUtil.endpointOf(onPin, sheet.parts));
    }

    @Test
    public void partMenuRotateAndFlipTurnTheClickedGate() throws Exception {
        run(() -> {
            place(1000, 3000);
            sheet.setTool(1);
            click(1150, 3000, MouseEvent.BUTTON1);
            click(1150, 3000, MouseEvent.BUTTON3);
            // The popup's footprint entry carries the footprint name R0805. The menu actions are
            // then sent straight to a ContextMenuActionListener for the selected PartContext, and
            // after Rotate and Flip horizontal only the flip is checked.
            assertEquals("View footprint: R0805", menuItem("View footprint").getText());
            welriren.PartContext pc = (welriren.PartContext) sheet.selection.nodes.get(0);
            ContextMenuActionListener menu = new ContextMenuActionListener(sheet, pc);
            menu.actionPerformed(new java.awt.event.ActionEvent(sheet, 0, "Rotate"));
            menu.actionPerformed(new java.awt.event.ActionEvent(sheet, 0, "Flip horizontal"));
        });
        assertTrue(gate(0).flipped);
    }

    /** Part menu "Replace": a part of other pins is refused, one of the same pins keeps number and library. */
    @Test
    public void partMenuReplaceTakesAPartOfTheSamePins() throws Exception {
        // Partsetup.dat in the home folder is read first and written back in finally, because
        // saveSetup below rewrites it.
        String setup = FileUtil.getHomeDir() + java.io.File.separator + "Partsetup.dat";
        String saved = FileUtil.readText(setup);
        String zip = new java.io.File("replace.zip").getAbsolutePath();
        new java.io.File(zip).delete();
        // Any old replace.zip is deleted before the library zip is made afresh.
        sim.SpiceLibraryMaker.make(zip);
        Dialogs dialogs = new Dialogs();
        try {
            run(() -> place(1000, 3000));
            // Each pass writes a setup naming the zip, a library path and a part, then clicks
            // Replace on the part's popup. Dialogs presses GET in the part chooser, and the GND0
            // pass must bring up exactly the one message checked below.
            for (String[] choice : new String[][] { { "Test", "GND0" }, { "Analogy", "R" } }) {
                FileUtil.saveSetup(new ArrayList(java.util.Arrays.asList(zip)), zip,
                        "Component/reserve/spice_" + choice[0] + ".lib", choice[1], "PART");
                run(() -> {
                    sheet.setTool(1);
                    click(1150, 3000, MouseEvent.BUTTON1);
                    click(1150, 3000, MouseEvent.BUTTON3);
                    menuItem("Replace").doClick();
                });
            }
        } finally {
            dialogs.finish();
            FileUtil.writeText(setup, saved);
        }
        assertEquals("[Error ! Total pin no. or pin no. not equal.]", dialogs.messages.toString());
        Part part = (Part) sheet.parts.get(0);
        // After the R pass the part holds the component name R, keeps R1 and records replace.zip
        // as its library file.
        assertEquals("R R1 replace.zip", part.componentName + " " + FileUtil.getPartName(part) + " " + part.libraryFile);
    }

    @Test
    public void partMenuAlternativeGateTakesThePlaceOfTheShownGate() throws Exception {
        run(() -> {
            Part part = resistor();
            // A second gate B is added to the same unit before placement.
            SymbolItem b = new SymbolItem();
            b.designator = "B";
            ((SymbolGroup) part.symbol.units.get(0)).items.add(b);
            sheet.startPlacingPart(part);
            move(1000, 3000);
            click(1000, 3000, MouseEvent.BUTTON1);
            click(1000, 3000, MouseEvent.BUTTON3);
            click(1150, 3000, MouseEvent.BUTTON1);
            welriren.PartContext pc = (welriren.PartContext) sheet.selection.nodes.get(0);
            // The action command "None : B" is sent straight to the listener. B must then have
            // showName set, the first gate must lose it, and B must take the first gate's x
            // origin.
            new ContextMenuActionListener(sheet, pc).actionPerformed(new java.awt.event.ActionEvent(sheet, 0, "None : B"));
        });
        SymbolItem b = (SymbolItem) ((SymbolGroup) ((Part) sheet.parts.get(0)).symbol.units.get(0)).items.get(1);
        assertTrue(b.showName && !gate(0).showName);
        assertEquals(gate(0).originX, b.originX, 0.0);
    }

    @Test
    public void textMenuTurnsTheClickedReferenceLabel() throws Exception {
        run(() -> {
            place(1000, 3000);
            sheet.setTool(1);
            // (1060, 3130) hits the reference label above the part rather than its body, so the
            // click lands in textSelection.
            click(1060, 3130, MouseEvent.BUTTON1);
        });
        assertEquals(1, sheet.textSelection.pins.size());
        // Rotate 90 is sent straight to a TextMenuActionListener and must turn valueLabel, the
        // label that reads R1 in the placement test.
        run(() -> new TextMenuActionListener(sheet, sheet.selection, sheet.textSelection)
                .actionPerformed(new java.awt.event.ActionEvent(sheet, 0, "Rotate 90")));
        assertEquals(90.0, gate(0).valueLabel.getRotation(), 0.0);
    }

    @Test
    public void arcMenuMirrorYFlipsTheArcInPlace() throws Exception {
        common.ArcShape arc = new common.ArcShape();
        arc.setStartPoint(new Point2D.Double(1000, 3000));
        arc.setEndPoint(new Point2D.Double(2000, 3000));
        arc.setMidPoint(new Point2D.Double(1300, 3400));
        // The three points fix the arc, and its center y is read before the menu runs. Mirror Y
        // must keep that center and move the midpoint to the other side of it, so a midpoint at
        // 3400 goes to 2 * centerY - 3400.
        double centerY = arc.getCenterY();
        run(() -> {
            // The arc goes onto layer 6 directly, without a draw tool, and is then picked at its
            // midpoint.
            FileUtil.addToLayer(sheet.itemsByLayer, arc, 6);
            sheet.setTool(1);
            click(1300, 3400, MouseEvent.BUTTON1);
            click(1300, 3400, MouseEvent.BUTTON3);
            menuItem("Mirror Y").doClick();
        });
        assertEquals(centerY, arc.getCenterY(), 1.0);
        assertEquals(2 * centerY - 3400, arc.midPoint.getY(), 1.0);
    }

    @Test
    public void panModeDragMovesTheView() throws Exception {
        run(() -> {
            // Phase 4 is taken as the pan mode. A 200-pixel drag to the right at scale 0.1 is 2000
            // sheet units, and originX must end at 2000.
            sheet.setPhase(4);
            sheet.mousePressed(new MouseEvent(sheet, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK, 100,
                    100, 1, false, MouseEvent.BUTTON1));
            sheet.mouseDragged(new MouseEvent(sheet, MouseEvent.MOUSE_DRAGGED, 0L, InputEvent.BUTTON1_DOWN_MASK, 300,
                    100, 0, false, MouseEvent.BUTTON1));
        });
        assertEquals(2000.0, sheet.state.originX, 0.0);
    }

    @Test
    public void rectangleToolDrawsOnTheChosenLayer() throws Exception {
        run(() -> {
            // With a draft PathItem set and Layer9 chosen through selectByName with 21, the clicks
            // at (1000, 1000) and (2000, 2000) must give one path on layer 9.
            sheet.draftRectangle = new common.PathItem();
            sheet.draftRectangle.width = 1;
            sheet.selectByName(21, "Layer9");
            click(1000, 1000, MouseEvent.BUTTON1);
            move(2000, 2000);
            click(2000, 2000, MouseEvent.BUTTON1);
        });
        assertEquals(9, sheet.currentLayer);
        assertEquals(1, ((common.Layer) sheet.itemsByLayer.get(9)).paths.size());
        run(() -> {
            // Undo, redo and undo must leave layer 9 empty again.
            key(KeyEvent.VK_Z, true);
            key(KeyEvent.VK_Y, true);
            key(KeyEvent.VK_Z, true);
        });
        assertEquals(0, ((common.Layer) sheet.itemsByLayer.get(9)).paths.size());
    }

    @Test
    public void pinPointFollowsTheGateTurn() {
        // Pin 2 sits at (400, 0) of the gate. A turn of 90 degrees takes it to (0, 400), and with
        // the origin at (1000, 3000) FileUtil.pinPoint must give (1000, 3400).
        SymbolItem item = (SymbolItem) ((SymbolGroup) resistor().symbol.units.get(0)).items.get(0);
        item.setOrigin(1000, 3000);
        item.setRotation(90);
        Point2D p = FileUtil.pinPoint(item, "2");
        assertEquals(1000.0, p.getX(), 1e-9);
        assertEquals(3400.0, p.getY(), 1e-9);
    }

    /** Answers option panes (input typed in), the bus dialog with signal D0 and the part chooser with GET. */
    private static final class Dialogs extends Answer {
        Dialogs() {
            super(false);
        }

        /**
         * The bus dialog gets D0 typed into its name box before OK is pressed, the part chooser
         * gets its GET button pressed, and any other dialog passed here is left alone.
         */
        protected void other(JDialog dialog) {
            if (dialog instanceof BusDialog) {
                ((BusDialog) dialog).nameCombo.getEditor().setItem("D0");
                ((BusDialog) dialog).okButton.doClick();
            } else if (dialog instanceof welriren.PartChooserDialog) {
                click(dialog.getContentPane(), "GET");
            }
        }
    }
}
