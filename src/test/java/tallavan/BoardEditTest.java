/*
 * Drives the board view of the PCB window through its mouse handlers and menu listeners, then
 * checks the board model. Each test runs its actions on the event thread through onEdt and clears
 * the board first; text the actions prompt for is preset in answer.input and cleared afterwards.
 * click, drag and popup turn board coordinates into screen pixels with the view's current offset
 * and scale, so a hit depends on the view as it stands at that moment.
 */
package tallavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * Editing on the board as PCB builds it, with synthetic mouse events.
 */
public class BoardEditTest extends PcbTestBase {

    /** A press and release at the board point (x, y) in thousandths of a millimetre. */
    private static void click(double x, double y, int count) {
        BoardPanel b = pcb.boardView;
        // Board y grows upward and screen y downward, hence the minus: with scale 0.01 and offset
        // (100,500), the point (10000,10000) lands at pixel (200,400).
        int sx = (int) Math.round(b.offsetX + x * b.scale);
        int sy = (int) Math.round(b.offsetY - y * b.scale);
        // A count of 2 makes a double click, which these tests use to finish outlines, lines and
        // copper areas.
        b.mousePressed(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, sx, sy, count,
                false, MouseEvent.BUTTON1));
        b.mouseReleased(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, sx, sy, count, false, MouseEvent.BUTTON1));
    }

    private static void drag(double x0, double y0, double x1, double y1) {
        BoardPanel b = pcb.boardView;
        b.mousePressed(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                (int) Math.round(b.offsetX + x0 * b.scale), (int) Math.round(b.offsetY - y0 * b.scale), 1, false,
                MouseEvent.BUTTON1));
        int sx = (int) Math.round(b.offsetX + x1 * b.scale);
        int sy = (int) Math.round(b.offsetY - y1 * b.scale);
        // A single drag event jumps straight to the end point; no positions in between are sent.
        b.mouseDragged(new MouseEvent(b, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, sx, sy, 1, false,
                MouseEvent.BUTTON1));
        b.mouseReleased(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, sx, sy, 1, false, MouseEvent.BUTTON1));
    }

    /** A right click at the board point (x, y), then the item of the popup menu it shows. */
    private static void popup(double x, double y, String text) {
        BoardPanel b = pcb.boardView;
        // The window has to be showing for a popup menu to be shown on the view.
        pcb.setVisible(true);
        // The true flag marks the press as a popup trigger.
        b.mousePressed(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
                (int) Math.round(b.offsetX + x * b.scale), (int) Math.round(b.offsetY - y * b.scale), 1, true,
                MouseEvent.BUTTON3));
        // The open popup is the first element of the menu selection path.
        javax.swing.MenuElement[] shown = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
        for (java.awt.Component c : ((javax.swing.JPopupMenu) shown[0]).getComponents()) {
            if (text.equals(((javax.swing.JMenuItem) c).getText())) {
                ((javax.swing.JMenuItem) c).doClick();
                // Clearing the selection closes the popup so no menu stays open for later steps.
                javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
                return;
            }
        }
        fail("no popup item " + text);
    }

    @Test
    public void holeIsPlacedAndUndone() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                pcb.boardView.clearBoard();
                new HoleToolListener(pcb).actionPerformed(null);
                click(10000, 10000, 1);
            }
        });
        assertEquals(1, pcb.boardView.board.holes.size());
        final Hole hole = (Hole) pcb.boardView.board.holes.get(0);
        assertEquals(10000, hole.x, 0.001);
        // The reply "60,40", in millimetres, moves the hole to (60000,40000) in thousandths.
        answer.input = "60,40";
        onEdt(new Runnable() {
            public void run() {
                new HoleMenuListener(pcb.boardView, "(mm)", 0, hole)
                        .actionPerformed(new ActionEvent(pcb, 0, "Set center position (X,Y)"));
            }
        });
        answer.input = null;
        assertEquals(60000, hole.x, 0.001);
        assertEquals(40000, hole.y, 0.001);
        onEdt(new Runnable() {
            public void run() {
                // Two undos step back over the move and then the placement, leaving no hole.
                new UndoListener(pcb).actionPerformed(null);
                new UndoListener(pcb).actionPerformed(null);
            }
        });
        assertEquals(0, pcb.boardView.board.holes.size());
    }

    @Test
    public void outlineAndRectangleAreDrawn() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                pcb.boardView.clearBoard();
                // Three corners and a double click on the last one finish the outline, which then
                // holds four points.
                pcb.selectDrawTool("Board", 24);
                click(0, 0, 1);
                click(40000, 0, 1);
                click(40000, 30000, 1);
                click(40000, 30000, 2);
                pcb.selectDrawTool("Assy 0", 21);
                // A drag on "Assy 0" draws a rectangle; its path, found on layer 12 below, has
                // four points.
                drag(5000, 5000, 15000, 10000);
                // Switching the layer combo to "Assy 1" sends the line drawn next to layer 13.
                pcb.layerCombo.setSelectedItem("Assy 1");
                new LineToolListener(pcb).actionPerformed(null);
                click(0, 20000, 1);
                click(10000, 20000, 1);
                click(10000, 30000, 1);
                click(10000, 30000, 2);
            }
        });
        assertNotNull(pcb.boardView.board.outline);
        assertEquals(4, pcb.boardView.board.outline.points.size());
        common.Layer assy = (common.Layer) pcb.boardView.copperMap.get(12);
        assertEquals(4, ((common.PathItem) assy.paths.get(0)).points.size());
        // an open line: the kind (width) 4 that FileUtil.updatePath leaves unclosed
        assertEquals(4, ((common.PathItem) ((common.Layer) pcb.boardView.copperMap.get(13)).paths.get(0)).width);
    }

    @Test
    public void partIsMovedRotatedAndDeleted() throws Exception {
        final welriren.Part part = new welriren.Part();
        final common.TextItem ref = new common.TextItem("R1");
        onEdt(new Runnable() {
            public void run() {
                pcb.boardView.clearBoard();
                part.reference = "R";
                part.number = 1;
                part.footprint = new dalvofen.FootprintData();
                part.footprint.offsetX = 10000;
                part.footprint.offsetY = 10000;
                ref.setPosition(0, 2000);
                ref.setFontSize(1000);
                common.FileUtil.addToLayer(part.footprint.layers, ref, 4);
                // The part is stored under its reference and number, "R1"; the copy made later
                // appears as "R2".
                pcb.boardView.footprints.put("R1", part);
                pcb.boardView.setActiveTool(1);
                // Dragging from the part's origin shifts it by (10000,5000), so its offset becomes
                // (20000,15000).
                drag(10000, 10000, 20000, 15000);
                new PartMenuListener(pcb.boardView, part, part.footprint, new javax.swing.JCheckBoxMenuItem())
                        .actionPerformed(new ActionEvent(pcb, 0, "Rotate 90"));
            }
        });
        assertEquals(20000, part.footprint.offsetX, 0.001);
        assertEquals(15000, part.footprint.offsetY, 0.001);
        assertEquals(90, part.footprint.rotation, 0.001);
        // 1500 is the new text size given to the prompt the popup item opens.
        answer.input = "1500";
        onEdt(new Runnable() {
            public void run() {
                // the reference text, turned with the part, lies 2 mm left of its origin
                popup(17500, 15600, "Change text size");
            }
        });
        answer.input = null;
        assertEquals(1500, ref.getFontSize());
        onEdt(new Runnable() {
            public void run() {
                new PartMenuListener(pcb.boardView, part, part.footprint, new javax.swing.JCheckBoxMenuItem())
                        .actionPerformed(new ActionEvent(pcb, 0, "Delete"));
            }
        });
        assertNull(pcb.boardView.footprints.get("R1"));
        onEdt(new Runnable() {
            public void run() {
                // Undo of the delete puts the same part back under "R1".
                new UndoListener(pcb).actionPerformed(null);
            }
        });
        assertNotNull(pcb.boardView.footprints.get("R1"));
        onEdt(new Runnable() {
            public void run() {
                new PartMenuListener(pcb.boardView, part, part.footprint, new javax.swing.JCheckBoxMenuItem())
                        .actionPerformed(new ActionEvent(pcb, 0, "Copy"));
                // The click places the copy, stored under "R2" with its reference text on layer 4
                // reading "R2".
                click(40000, 10000, 1);
            }
        });
        assertEquals("R2", ((common.TextItem) ((common.Layer) ((welriren.Part) pcb.boardView.footprints.get("R2")).footprint.layers
                .get(4)).texts.get(0)).getText());
        onEdt(new Runnable() {
            public void run() {
                new UndoListener(pcb).actionPerformed(null);
            }
        });
        assertNull(pcb.boardView.footprints.get("R2"));
        // Undoing the copy leaves the original's changed text size as it was.
        assertEquals(1500, ref.getFontSize());
    }

    @Test
    public void copperAreaIsDrawnAndDeleted() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                pcb.boardView.clearBoard();
                // The area is drawn on conductor 0 and kept in trackGroups under key 16.
                pcb.boardView.board.activeConductor = 0;
                new CopperToolListener(pcb).actionPerformed(null);
                click(0, 0, 1);
                click(10000, 0, 1);
                click(10000, 10000, 1);
                click(10000, 10000, 2);
            }
        });
        // areas is the map's own list, so the delete below shows up in it.
        final java.util.ArrayList areas = (java.util.ArrayList) pcb.boardView.trackGroups.get(16);
        assertEquals(1, areas.size());
        onEdt(new Runnable() {
            public void run() {
                new ObjectMenuListener(pcb.boardView, (common.SegmentItem) areas.get(0))
                        .actionPerformed(new ActionEvent(pcb, 0, "Delete"));
            }
        });
        assertEquals(0, areas.size());
    }

    @Test
    public void linePointIsMoved() throws Exception {
        final common.PathItem line = new common.PathItem();
        onEdt(new Runnable() {
            public void run() {
                pcb.boardView.clearBoard();
                line.addPoint(0, 0);
                line.addPoint(10000, 0);
                line.width = 4;
                common.FileUtil.updatePath(line);
                common.FileUtil.addToLayer(pcb.boardView.copperMap, line, 12);
                // With point editing on, the drag moves the end point (10000,0) up to
                // (10000,5000).
                new LineMenuListener(pcb.boardView, line, "(mm)").actionPerformed(new ActionEvent(pcb, 0, "Edit points"));
                drag(10000, 0, 10000, 5000);
                click(30000, 30000, 2);
                // (5000,2500) is the middle of the moved line from (0,0) to (10000,5000), so the
                // popup there offers that line's Delete.
                popup(5000, 2500, "Delete");
            }
        });
        assertEquals(5000, ((java.awt.geom.Point2D) line.points.get(1)).getY(), 0.001);
        assertNull(pcb.boardView.lineAt(5000, 2500));
    }
}
