/*
 * Builds a board with an outline, a hole, a placed part with one pad, a routed net with a via, a
 * filled copper area, a circle and a text, then saves it, clears the board and changes two
 * settings. It then loads the design and checks every item and setting again. All board work runs
 * through onEdt against the PCB instance shared from PcbTestBase. The second test moves a
 * display-order entry before saving and checks the layer order read back after loading.
 */
package tallavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Enumeration;

import org.junit.Test;

/**
 * A design saved into a project archive and opened again is the same board.
 */
public class DesignFileTest extends PcbTestBase {

    /**
     * Fills the given board in place with the exact values the save test checks after loading:
     * three outline points, hole radius 1500, part R1 at 10000/7000 rotated 90 on side 1, and a
     * three-node trace whose middle node is the via.
     */
    private static void buildBoard(BoardPanel b) {
        common.PathItem outline = new common.PathItem();
        outline.addPoint(0, 0);
        outline.addPoint(50000, 0);
        outline.addPoint(50000, 30000);
        outline.setLayer(200);
        outline.mirrored = true;
        common.FileUtil.updatePath(outline);
        b.board.outline = outline;
        Hole hole = new Hole();
        hole.setPosition(3000, 4000);
        hole.setRadius(1500);
        b.board.holes.add(hole);
        welriren.Part part = new welriren.Part();
        part.componentName = "RES";
        part.reference = "R";
        part.number = 1;
        part.footprint = new dalvofen.FootprintData();
        part.footprint.offsetX = 10000;
        part.footprint.offsetY = 7000;
        part.footprint.rotation = 90;
        part.footprint.side = 1;
        part.footprint.twoLayer = true;
        dalvofen.Footprint group = new dalvofen.Footprint();
        dalvofen.PadStack pad = new dalvofen.PadStack();
        pad.setName("1");
        pad.layers.put(24, new dalvofen.PadLayer());
        group.pads.add(pad);
        part.footprint.footprints.add(group);
        b.footprints.put("R1", part);
        TraceGroup net = new TraceGroup();
        net.name = "GND";
        net.pins.add(new cytavel.NetPin("R1", "1"));
        TraceNode root = new TraceNode();
        root.name = "R1";
        root.pinIndex = 0;
        root.layer = 17;
        TraceNode via = new TraceNode();
        via.kind = 2;
        via.x = 20000;
        via.y = 5000;
        via.layer = 17;
        // link chains via to root and, below, end to via, so nodes() from root later yields all
        // three nodes.
        via.link(root);
        TraceNode end = new TraceNode();
        end.kind = 1;
        end.x = 30000;
        end.y = 5000;
        end.layer = 22;
        end.link(via);
        net.tracks.add(root);
        b.traces.put(3, net);
        common.SegmentItem copper = new common.SegmentItem();
        copper.addPoint(0, 0);
        copper.addPoint(1000, 0);
        copper.addPoint(1000, 1000);
        copper.closed = true;
        copper.filled = true;
        // The closed, filled polygon is stored in a list under key 16; after loading, only the
        // list size is checked.
        java.util.ArrayList areas = new java.util.ArrayList();
        areas.add(copper);
        b.trackGroups.put(16, areas);
        common.FileUtil.addToLayer(b.copperMap, new common.CircleShape(100, 5000, 6000, 700, 700, false), 12);
        common.FileUtil.addToLayer(b.copperMap, new common.TextItem("TOP"), 6);
    }

    @Test
    public void savedDesignOpensAsTheSameBoard() throws Exception {
        // Deleting board.prj first means the archive holds only what this test saves, so the entry
        // listing at the end can only be [design1].
        final String dir = new File("design-test").getAbsolutePath();
        new File(dir).mkdirs();
        new File(dir, "board.prj").delete();
        onEdt(new Runnable() {
            public void run() {
                buildBoard(pcb.boardView);
                // The values set before saving differ from those set before loading (900 against
                // 800, 0.35 against 0.2), so the later checks pass only if loading restores the
                // saved values.
                pcb.viaSettings.viaDia = 900;
                pcb.drcRules.traceTrace = 0.35;
                pcb.saveFile(dir, "board.prj", "design1");
                pcb.clearDrawings();
                pcb.boardView.clearBoard();
                pcb.viaSettings.viaDia = 800;
                pcb.drcRules.traceTrace = 0.2;
                pcb.loadFile(dir, "board.prj", "design1");
            }
        });
        BoardPanel b = pcb.boardView;
        assertNotNull(b.board.outline);
        assertEquals(3, b.board.outline.points.size());
        assertTrue(b.board.outline.mirrored);
        assertEquals(1, b.board.holes.size());
        assertEquals(1500, ((Hole) b.board.holes.get(0)).radius, 0.001);
        welriren.Part part = (welriren.Part) b.footprints.get("R1");
        assertEquals("R", part.reference);
        assertEquals(1, part.number);
        assertEquals(10000, part.footprint.offsetX, 0.001);
        assertEquals(7000, part.footprint.offsetY, 0.001);
        assertEquals(90, part.footprint.rotation, 0.001);
        assertEquals(1, part.footprint.side);
        assertTrue(part.footprint.twoLayer);
        assertEquals("1", part.footprint.footprints.get(0).pads.get(0).name);
        assertEquals(1, part.footprint.footprints.get(0).pads.size());
        TraceGroup net = (TraceGroup) b.traces.get(3);
        assertEquals("GND", net.name);
        assertEquals("R1", ((cytavel.NetPin) net.pins.get(0)).partName);
        assertEquals(1, net.tracks.size());
        int nodes = 0;
        int vias = 0;
        // Walks the single root track; three nodes are expected, exactly one of kind 2, and that
        // node must carry the saved via diameter 900 on layer 17.
        for (Enumeration en = ((TraceNode) net.tracks.get(0)).nodes(); en.hasMoreElements();) {
            TraceNode node = (TraceNode) en.nextElement();
            nodes++;
            if (node.kind == 2) {
                vias++;
                assertEquals(900, node.via.diameter, 0.001);
                assertEquals(17, node.layer);
            }
        }
        assertEquals(3, nodes);
        assertEquals(1, vias);
        assertEquals(1, ((java.util.ArrayList) b.trackGroups.get(16)).size());
        assertEquals(1, ((common.Layer) b.copperMap.get(12)).circles.size());
        assertEquals("TOP", ((common.TextItem) ((common.Layer) b.copperMap.get(6)).texts.get(0)).getText());
        assertEquals(0.35, pcb.drcRules.traceTrace, 0.0001);
        assertEquals("[design1]", ProjectDialog.entries(dir + File.separator + "board.prj", common.FileHeaders.pcbHeader).toString());
    }

    @Test
    public void maskMovedAboveItsConductorIsGroupedAfterItOnOpen() throws Exception {
        final String dir = new File("design-test").getAbsolutePath();
        new File(dir).mkdirs();
        new File(dir, "order.prj").delete();
        onEdt(new Runnable() {
            public void run() {
                pcb.newDesign();
                DisplayOrderDialog dialog = new DisplayOrderDialog(new javax.swing.JFrame(), pcb.boardView, false, pcb.layers);
                // Entry 4 of the display order is moved by one place; after saving and loading,
                // positions 4 to 8 must hold codes 19 18 17 16 24.
                dialog.list.setSelectedIndex(4);
                dialog.move(1);
                pcb.saveFile(dir, "order.prj", "design1");
                pcb.loadFile(dir, "order.prj", "design1");
            }
        });
        String codes = "";
        // Each code is followed by a space, so one string comparison checks five codes in order.
        for (int i = 4; i < 9; i++) {
            codes += ((common.DrawItem) pcb.layers.get(i)).code + " ";
        }
        assertEquals("19 18 17 16 24 ", codes);
    }
}
