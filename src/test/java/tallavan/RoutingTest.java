/*
 * Places two parts at x 0 and 20000, each with one pad of diameter 1500 on codes 19 and 24, and
 * joins their pins in net VCC. It routes the net with four routeClick calls, changing
 * activeConductor halfway. The ratsnest size goes from one open connection before routing, to none
 * after, and back to one after the trace menu's Delete.
 */
package tallavan;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import org.junit.Test;

/**
 * Routing a two-pad net pad to pad, with a change of conductor, and deleting the trace.
 */
public class RoutingTest {

    private static welriren.Part part(String ref, int number, double x) {
        welriren.Part part = new welriren.Part();
        part.reference = ref;
        part.number = number;
        part.footprint = new dalvofen.FootprintData();
        part.footprint.offsetX = x;
        dalvofen.Footprint group = new dalvofen.Footprint();
        dalvofen.PadStack pad = new dalvofen.PadStack();
        pad.setName("1");
        dalvofen.PadLayer layer = new dalvofen.PadLayer();
        layer.diameter = 1500;
        pad.layers.put(19, layer);
        pad.layers.put(24, layer);
        group.pads.add(pad);
        part.footprint.footprints.add(group);
        return part;
    }

    /**
     * Counts kind 2 nodes over every track of the net.
     */
    private static int vias(TraceGroup net) {
        int vias = 0;
        for (int i = 0; i < net.tracks.size(); i++) {
            for (Enumeration en = ((TraceNode) net.tracks.get(i)).nodes(); en.hasMoreElements();) {
                if (((TraceNode) en.nextElement()).kind == 2) {
                    vias++;
                }
            }
        }
        return vias;
    }

    @Test
    public void routedNetIsCompleteAndDeleteRemovesTheTrace() throws Exception {
        final BoardPanel board = new BoardPanel(null, null, null, null);
        final TraceGroup net = new TraceGroup();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                board.layerList = common.FileUtil.loadLayers();
                board.footprints.put("R1", part("R", 1, 0));
                board.footprints.put("R2", part("R", 2, 20000));
                net.name = "VCC";
                net.pins.add(new cytavel.NetPin("R1", "1"));
                net.pins.add(new cytavel.NetPin("R2", "1"));
                board.traces.put(1, net);
            }
        });
        assertEquals(1, board.ratsnest(net).size());
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                board.setActiveTool(BoardPanel.ROUTE_TOOL);
                // Routes from the first pad to 10000,0, then clicks the same point again after
                // changing activeConductor. The test expects that change to add exactly one via
                // before the route ends at the second pad.
                board.routeClick(0, 0, 1);
                board.routeClick(10000, 0, 1);
                board.board.activeConductor = 1;
                board.routeClick(10000, 0, 1);
                board.routeClick(20000, 0, 1);
            }
        });
        assertEquals(0, board.ratsnest(net).size());
        assertEquals(1, vias(net));
        // The segment found at 15000, between the via point and the second pad, must be on layer
        // code 22.
        final TraceNode last = board.traceAt(15000, 0);
        assertEquals(22, last.layer);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // The root track is selected before Delete runs, and the whole track is expected
                // to go, leaving the net with no tracks.
                board.selection.traces.add(net.tracks.get(0));
                new TraceMenuListener(board, (TraceNode) net.tracks.get(0), "(mm)")
                        .actionPerformed(new ActionEvent(board, 0, "Delete"));
            }
        });
        assertEquals(0, net.tracks.size());
        assertEquals(1, board.ratsnest(net).size());
    }
}
