/*
 * Drives FootprintCanvas through its mouse handlers, using events built from model coordinates,
 * with tools picked by the editor's listeners. The tests cover placing pad arrays, drawing on a
 * layer, selecting, dragging and the properties picker, each followed by undo or redo checks. The
 * last test edits pads through PadStackDialog in mm and in mil, then copies them back with
 * OkListener. Test bodies run on the JUnit thread once setUp has built the editor on the event
 * thread.
 */
package dalvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import common.Answer;
import common.CircleShape;
import common.ComponentUtils;
import common.FileUtil;
import common.Layer;

/**
 * The footprint canvas driven with mouse events as the editor wires it.
 */
public class FootprintCanvasTest {

    private DalvoFen editor;
    /**
     * The editor's own canvas, so listeners built from editor act on it.
     */
    private FootprintCanvas canvas;

    @Before
    public void setUp() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                editor = new DalvoFen();
                canvas = editor.canvas;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                editor.dispose();
            }
        });
    }

    /**
     * Inverts the canvas view mapping: model x is offset by originX and pageWidth and then scaled
     * by tolerance, while model y is negated first because screen y grows downward. With originX
     * and pageWidth at 0 and tolerance 0.1, x 10000 lands on pixel 1000.
     */
    private MouseEvent event(int id, double mx, double my, int button) {
        ComponentUtils s = canvas.state;
        int sx = (int) Math.round((mx + s.originX + s.pageWidth) * s.tolerance);
        int sy = (int) Math.round((-my + s.originY + s.pageHeight) * s.tolerance);
        return new MouseEvent(canvas, id, 0L, 0, sx, sy, 1, false, button);
    }

    /**
     * A click is a press followed by a release at the same point, with the handlers called
     * directly rather than through the event queue.
     */
    private void press(double mx, double my, int button) {
        canvas.mousePressed(event(MouseEvent.MOUSE_PRESSED, mx, my, button));
        canvas.mouseReleased(event(MouseEvent.MOUSE_RELEASED, mx, my, button));
    }

    @Test
    public void placedPadArraysAreNumberedAndUndone() {
        new RoundPadListener(editor).actionPerformed(null);
        // RoundPadListener puts the canvas in mode 1000. Each left click places one pad array, and
        // the right click returns to mode 1. Arrays are numbered in placement order (1, then 2),
        // and undo or redo removes or restores the last one.
        assertEquals(1000, canvas.state.mode);
        press(0, 0, MouseEvent.BUTTON1);
        press(10000, 0, MouseEvent.BUTTON1);
        press(0, 0, MouseEvent.BUTTON3);
        assertEquals(1, canvas.state.mode);
        FootprintData data = canvas.footprintData;
        assertEquals(2, data.footprints.size());
        assertEquals("1", data.footprints.get(0).pads.get(0).pinNumber);
        assertEquals("2", data.footprints.get(1).pads.get(0).pinNumber);
        canvas.undo();
        assertEquals(1, data.footprints.size());
        canvas.redo();
        assertEquals(2, data.footprints.size());
    }

    @Test
    public void padArrayIsSelectedAndMoved() {
        new RoundPadListener(editor).actionPerformed(null);
        press(10000, 10000, MouseEvent.BUTTON1);
        press(0, 0, MouseEvent.BUTTON3);
        Footprint fp = canvas.footprintData.footprints.get(0);
        press(10000, 10000, MouseEvent.BUTTON1);
        // A left click on the placed pad selects it (mode 398). Dragging from x 10000 to 15000
        // moves the pad, and undo returns it to 10000.
        assertEquals(398, canvas.state.mode);
        canvas.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 15000, 10000, MouseEvent.BUTTON1));
        canvas.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 15000, 10000, MouseEvent.BUTTON1));
        assertEquals(15000.0, fp.pads.get(0).getX(), 1.0);
        canvas.undo();
        assertEquals(10000.0, fp.pads.get(0).getX(), 1.0);
    }

    @Test
    public void drawnItemsLandOnTheActiveLayerAndUndo() {
        // Selecting layer 6 by name makes it the target of the drawing tools. The circle and the
        // rectangle each take two clicks with a move between them, the rectangle's clicks being
        // opposite corners. The rectangle ends up among the layer's paths, so undo takes back only
        // that last item.
        editor.footprintCombo.setSelectedItem(FileUtil.layerName(6));
        new CircleToolListener(editor).actionPerformed(null);
        press(20000, 20000, MouseEvent.BUTTON1);
        canvas.mouseMoved(event(MouseEvent.MOUSE_MOVED, 23000, 20000, MouseEvent.NOBUTTON));
        press(23000, 20000, MouseEvent.BUTTON1);
        new RectToolListener(editor).actionPerformed(null);
        press(-20000, -20000, MouseEvent.BUTTON1);
        canvas.mouseMoved(event(MouseEvent.MOUSE_MOVED, -15000, -15000, MouseEvent.NOBUTTON));
        press(-15000, -15000, MouseEvent.BUTTON1);
        Layer silk = (Layer) canvas.footprintData.layers.get(6);
        assertEquals(1, silk.circles.size());
        assertEquals(1, silk.paths.size());
        canvas.undo();
        assertEquals(0, silk.paths.size());
    }

    @Test
    public void layerItemIsSelectedAndDragged() {
        CircleShape circle = new CircleShape(10, 0, 0, 2000, 2000, false);
        // The circle is put straight into itemsByLayer under layer 6 without any tool; the click
        // at x 2000 then selects it.
        FileUtil.addToLayer(canvas.itemsByLayer, circle, 6);
        press(2000, 0, MouseEvent.BUTTON1);
        assertEquals(398, canvas.state.mode);
        assertTrue(circle.selected);
        canvas.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 3000, 0, MouseEvent.BUTTON1));
        canvas.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 3000, 0, MouseEvent.BUTTON1));
        assertEquals(3000.0, circle.getEllipse().getCenterX(), 1.0);
        canvas.undo();
        assertEquals(0.0, circle.getEllipse().getCenterX(), 1.0);
        canvas.redo();
        assertEquals(3000.0, circle.getEllipse().getCenterX(), 1.0);
        // A click far from every item clears the selection and returns the canvas to mode 1.
        press(90000, 0, MouseEvent.BUTTON1);
        assertEquals(1, canvas.state.mode);
        assertFalse(circle.selected);
    }

    @Test
    public void pickerMarksOnlyThePickedItem() {
        new RoundPadListener(editor).actionPerformed(null);
        press(10000, 10000, MouseEvent.BUTTON1);
        press(0, 0, MouseEvent.BUTTON3);
        Footprint fp = canvas.footprintData.footprints.get(0);
        // Its center at (8000, 10000) is near the pad at (10000, 10000). With both there, the
        // click gives mode 399 rather than the 398 of a single hit.
        CircleShape circle = new CircleShape(10, 8000, 10000, 2000, 2000, false);
        FileUtil.addToLayer(canvas.itemsByLayer, circle, 6);
        press(10000, 10000, MouseEvent.BUTTON1);
        assertEquals(399, canvas.state.mode);
        // Set up before the right click that brings up PropertiesDialog, it picks list row 1. The
        // test then expects mode 397 with the circle not selected, and a drag that moves the pad
        // alone while the circle stays at 8000.
        Answer answer = new Answer(false) {
            protected void other(JDialog dialog) {
                ((PropertiesDialog) dialog).list.setSelectedIndex(1);
            }
        };
        press(10000, 10000, MouseEvent.BUTTON3);
        answer.finish();
        assertEquals(397, canvas.state.mode);
        assertFalse(circle.selected);
        canvas.mousePressed(event(MouseEvent.MOUSE_PRESSED, 10000, 10000, MouseEvent.BUTTON1));
        canvas.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 15000, 10000, MouseEvent.BUTTON1));
        canvas.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 15000, 10000, MouseEvent.BUTTON1));
        assertEquals(15000.0, fp.pads.get(0).getX(), 1.0);
        assertEquals(8000.0, circle.getEllipse().getCenterX(), 1.0);
    }

    @Test
    public void padDialogConvertsUnitsAndOkCopiesBack() {
        Footprint fp = ComponentUtils.parseComponent("1,1,2540,0,null,1,0,0,0,900,0,0,0,0,19,0,1520,0,0,0,"
                + FileUtil.layerCode(0, 3) + ",0,1520,0,0,0,24,0,1520,0,0,0");
        PadStackDialog dialog = new PadStackDialog(null, true, canvas.footprintData, fp, 0, 0, 0);
        // Row 1 edits layer 19. Changes land in dialog.workFootprint, and fp keeps 1520 until
        // OkListener copies them back.
        PadRow top = (PadRow) dialog.rows.get(1);
        top.diaField.setText("0.5");
        // With last argument 0 the entry is scaled by 1000, so 0.5 becomes 500. The second dialog
        // gets 1 and reads mil: 10 × 25.4 = 254.
        dialog.updatePadFromRow(1);
        assertEquals(500.0, dialog.workFootprint.pads.get(0).layers.get(19).diameter, 0.001);
        assertEquals(1520.0, fp.pads.get(0).layers.get(19).diameter, 0.0);
        dialog.dispose();
        PadStackDialog milDialog = new PadStackDialog(null, true, canvas.footprintData, fp, 0, 0, 1);
        ((PadRow) milDialog.rows.get(1)).diaField.setText("10");
        milDialog.updatePadFromRow(1);
        assertEquals(254.0, milDialog.workFootprint.pads.get(0).layers.get(19).diameter, 0.001);
        new OkListener(milDialog).actionPerformed(null);
        assertEquals(254.0, fp.pads.get(0).layers.get(19).diameter, 0.001);
    }
}
