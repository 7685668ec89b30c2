/*
 * Creates a DalvoFen on the event thread for each test and checks how its static commands and its
 * controls reshape the footprint held by the canvas. The tests cover switching between SMD and
 * through-hole, starting and closing footprints, the unit and snap controls, pan mode, and which
 * drawing tools each layer enables. Test bodies call the editor from the JUnit thread after setUp
 * returns.
 */
package dalvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import common.ComponentUtils;
import common.FileUtil;

/**
 * The footprint editor as main() builds it (MainRunnable makes a new DalvoFen).
 */
public class DalvoFenTest {

    private DalvoFen editor;

    @Before
    public void setUp() throws Exception {
        // invokeAndWait blocks until the frame is built, so editor is set before the test runs;
        // tearDown disposes it the same way.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                editor = new DalvoFen();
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

    // a through-hole pad array of 2 round pads on layers 19, inner and 24, drill 900
    private Footprint throughHolePads() {
        // The same inner layer code that changeToSmd is expected to strip from each pad and
        // changeToThroughHole to add back.
        int inner = FileUtil.layerCode(0, 3);
        return ComponentUtils.parseComponent("2,1,2540,0,null,1,0,0,0,900,0,0,0,0,"
                + "19,0,1520,0,0,0," + inner + ",0,1520,0,0,0,24,0,1520,0,0,0");
    }

    @Test
    public void startsWithBlankThroughHoleFootprint() {
        assertFalse(editor.canvas.footprintData.twoLayer);
        // Layer 10 is the one changeToSmd removes and changeToThroughHole adds back, so its
        // presence shows which kind the editor starts with.
        assertTrue(editor.canvas.footprintData.layers.containsKey(10));
        assertEquals("U?", editor.footprint.footprintName);
        assertEquals(1, editor.canvas.state.mode);
    }

    @Test
    public void changeToSmdDropsHoleLayersAndDrills() {
        editor.canvas.footprintData.footprints.add(throughHolePads());
        // changeToSmd works on the canvas data. It sets twoLayer, removes layers 10 and 11, clears
        // the drill diameter, and drops this pad's inner layer and layer 24 while keeping layer
        // 19.
        DalvoFen.changeToSmd(editor);
        FootprintData data = editor.canvas.footprintData;
        assertTrue(data.twoLayer);
        assertFalse(data.layers.containsKey(10));
        assertFalse(data.layers.containsKey(11));
        PadStack pad = data.footprints.get(0).pads.get(0);
        assertEquals(0.0, pad.diameter, 0.0);
        assertFalse(pad.layers.containsKey(24));
        assertFalse(pad.layers.containsKey(FileUtil.layerCode(0, 3)));
        assertTrue(pad.layers.containsKey(19));
    }

    @Test
    public void changeToThroughHoleAddsHoleLayersAndDrills() {
        // Starting from an SMD footprint means changeToThroughHole acts on editor.footprint, which
        // another test shows to be the canvas's data.
        DalvoFen.newSmdFootprint(editor);
        Footprint smd = ComponentUtils.parseComponent("1,1,2540,0,null,1,0,0,6,0,0,0,0,0,19,1,0,1500,600,0");
        editor.footprint.footprints.add(smd);
        // The SMD pad has only layer 19, with height 1500. The conversion is expected to set a
        // drill of 900 and give the added inner layer and layer 24 that same height of 1500.
        DalvoFen.changeToThroughHole(editor);
        assertFalse(editor.footprint.twoLayer);
        assertTrue(editor.footprint.layers.containsKey(10));
        PadStack pad = smd.pads.get(0);
        assertEquals(900.0, pad.diameter, 0.0);
        assertEquals(1500.0, pad.layers.get(24).height, 0.0);
        assertEquals(1500.0, pad.layers.get(FileUtil.layerCode(0, 3)).height, 0.0);
    }

    @Test
    public void newSmdShowsSmdPadsAndCloseEmptiesCanvas() {
        DalvoFen.newSmdFootprint(editor);
        assertTrue(editor.footprint.twoLayer);
        assertSame(editor.footprint, editor.canvas.footprintData);
        editor.canvas.footprintData.footprints.add(throughHolePads());
        // closeFootprint leaves the canvas with no pad arrays and no layers, even after an array
        // was added.
        DalvoFen.closeFootprint(editor);
        assertEquals(0, editor.canvas.footprintData.footprints.size());
        assertEquals(0, editor.canvas.footprintData.layers.size());
    }

    @Test
    public void unitSwitchConvertsSnap() {
        editor.gridField.setText("0.5");
        // Switching to mil converts the snap text: 0.5 mm / 0.0254 mm per mil = 19.685, and
        // switching back to mm shows 0.500. Each switch also moves the grid combo (to 50mil, then
        // 1.0mm) and sets unitMode on both the editor and the canvas.
        editor.unitCombo.setSelectedItem("Unit mil");
        assertEquals(1, editor.unitMode);
        assertEquals(1, editor.canvas.unitMode);
        assertEquals("19.685", editor.gridField.getText());
        assertEquals("50mil", editor.gridCombo.getSelectedItem());
        editor.unitCombo.setSelectedItem("Unit mm");
        assertEquals(0, editor.unitMode);
        assertEquals("0.500", editor.gridField.getText());
        assertEquals("1.0mm", editor.gridCombo.getSelectedItem());
    }

    @Test
    public void snapFieldSetsSnapStep() {
        editor.gridField.setText("0.25");
        // 0.25 mm becomes a snap of 250, a factor of 1000 between the field's millimetres and
        // canvas units.
        editor.gridField.postActionEvent();
        assertEquals(250, editor.canvas.state.gridHeight);
    }

    @Test
    public void panButtonPansAndNormalButtonEndsIt() {
        FootprintCanvas canvas = editor.canvas;
        // CursorModeListener puts the canvas in step 4. A press at x 100 dragged to x 200 must
        // shift originX, and CancelModeListener then returns the canvas to step 3 and mode 1.
        new CursorModeListener(editor).actionPerformed(null);
        assertEquals(4, canvas.state.step);
        double originX = canvas.state.originX;
        // MouseEvent arguments are source, id, time, modifiers, x, y, click count, popup trigger
        // and button.
        canvas.mousePressed(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, 0L, 0, 100, 100, 1, false, 1));
        canvas.mouseDragged(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_DRAGGED, 0L, 0, 200, 100, 1, false, 1));
        assertTrue(canvas.state.originX != originX);
        new CancelModeListener(editor).actionPerformed(null);
        assertEquals(3, canvas.state.step);
        assertEquals(1, canvas.state.mode);
    }

    @Test
    public void layerComboEnablesTools() {
        // Choosing a layer by name sets currentLayer and enables tools per layer. Layer 4 allows
        // text but not lines, layer 7 allows lines but not text, and layer 19 allows no circles.
        // canvas.items is the editor's own elements list, and its fourth entry carries layer 19.
        editor.footprintCombo.setSelectedItem(FileUtil.layerName(4));
        assertEquals(4, editor.canvas.currentLayer);
        assertSame(editor.elements, editor.canvas.items);
        assertTrue(editor.textButton.isEnabled());
        assertFalse(editor.drawLineButton.isEnabled());
        editor.footprintCombo.setSelectedItem(FileUtil.layerName(7));
        assertTrue(editor.drawLineButton.isEnabled());
        assertFalse(editor.textButton.isEnabled());
        editor.footprintCombo.setSelectedItem(FileUtil.layerName(19));
        assertFalse(editor.drawCircleButton.isEnabled());
        assertEquals(FileUtil.layerName(19), FileUtil.layerName(((common.DrawItem) editor.elements.get(3)).code));
    }
}
