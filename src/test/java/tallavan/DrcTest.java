/*
 * Places two parts at x 0 and 1100, each with one round pad of diameter 1000 on layer 19. It runs
 * ClearanceChecker with a given padPad rule and counts the markers it leaves in the board
 * selection. Each run builds a fresh BoardPanel on the event thread and returns the count through
 * a one-element array.
 */
package tallavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;

import org.junit.Test;

/**
 * A clearance broken by a known amount fails, and passes when the rule allows it.
 */
public class DrcTest {

    private static welriren.Part part(double x) {
        welriren.Part part = new welriren.Part();
        part.reference = "R";
        part.footprint = new dalvofen.FootprintData();
        part.footprint.offsetX = x;
        dalvofen.Footprint group = new dalvofen.Footprint();
        dalvofen.PadStack pad = new dalvofen.PadStack();
        pad.setName("1");
        dalvofen.PadLayer layer = new dalvofen.PadLayer();
        layer.shape = 0;
        layer.diameter = 1000;
        pad.layers.put(19, layer);
        group.pads.add(pad);
        part.footprint.footprints.add(group);
        return part;
    }

    private static int markers(final double padPad) throws Exception {
        return markers(padPad, false);
    }

    /**
     * bare adds a part with no footprint, which must not stop the R1 to R2 gap from being
     * reported.
     */
    private static int markers(final double padPad, final boolean bare) throws Exception {
        final int[] count = new int[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                BoardPanel board = new BoardPanel(null, null, null, null);
                board.layerList = common.FileUtil.loadLayers();
                board.footprints.put("R1", part(0));
                board.footprints.put("R2", part(1100));
                if (bare) {
                    board.footprints.put("U1", new welriren.Part());
                }
                board.drcRules.padPad = padPad;
                ClearanceChecker checker = new ClearanceChecker(board);
                // The count is read after construction and before dispose.
                count[0] = board.board.selection.size();
                checker.dispose();
            }
        });
        return count[0];
    }

    @Test
    public void padGapBelowTheRuleFails() throws Exception {
        // the pads are 0.1 mm apart
        assertTrue(markers(0.2) > 0);
        // At 0.05 the gap exceeds the rule, so no marker is expected.
        assertEquals(0, markers(0.05));
    }

    @Test
    public void partWithoutFootprintDoesNotStopTheCheck() throws Exception {
        assertTrue(markers(0.2, true) > 0);
    }
}
