/*
 * Handles the context-menu commands for one trace node: deleting, moving it to the top, bottom or
 * an inner conductor, setting its width and starting point editing. Before any command is checked,
 * the listener snapshots the trace's edit group with TreeModelChangeListener.beginEdit and pushes
 * it with undo kind 114, whose undo calls restoreEdit. A layer move is allowed when the trace's
 * parent is a kind-0 or kind-2 node, or a kind-1 node on another layer, which is first turned into
 * a kind-2 node with a via sized from the board's origin marker. An accepted move then calls
 * setLayerName with the conductor's name, updates the layer policy, the trace layer and the board
 * flags, and refreshes the view.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import common.FileUtil;

final class TraceMenuListener implements ActionListener {
    private TraceNode trace;
    private String label;
    private BoardPanel board;

    TraceMenuListener(BoardPanel board, TraceNode trace, String label) {
        this.board = board;
        this.trace = trace;
        this.label = label;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        TraceGroup edit = null;
        int layer = -1;

        // This push happens even for commands that none of the branches below match.
        this.board.pushUndoState(114, TreeModelChangeListener.beginEdit(this.board.traces, this.trace));
        if (command.equals("Delete")) {
            // Delete itself only asks the board to refresh its nets.
            this.board.refreshNets();
        } else {
            TraceNode parent;
            if (command.equals("Top")) {
                if ((parent = this.trace.getParent()) != null) {
                    // becomes 0 when the trace may be moved to the new layer
                    int accepted = -1;
                    // Example: a parent of kind 1 on layer 22 becomes a via and accepted goes from
                    // -1 to 0; a kind-1 parent already on 17 leaves accepted at -1 and nothing
                    // changes.
                    if (parent.kind == 1) {
                        if (parent.layer != 17) {
                            parent.kind = 2;
                            parent.via = new ViaInfo();
                            (parent.via).diameter = this.board.originMarker.viaDia;
                            (parent.via).drill = this.board.originMarker.viaDrillDia;
                            ViaInfo position;
                            (position = parent.via).setPosition(parent.x, parent.y);
                            // The trace is repositioned once after the via is placed at the
                            // parent's coordinates, and again after its layer changes.
                            BoardPanel.positionTrace(this.board, this.trace);
                            ++accepted;
                        }
                    } else if (parent.kind == 2 || parent.kind == 0) {
                        ++accepted;
                    }

                    if (accepted >= 0) {
                        TreeModelChangeListener.setLayerName(this.board.layerList, "Top Conductor");
                        this.board.layerPolicy.layers = this.board.layerList;
                        // Top stores layer 17 and flags 0, matched by layer 22 and flags 1 for
                        // Bottom.
                        this.trace.layer = 17;
                        (this.board.board).flags = 0;
                        BoardPanel.positionTrace(this.board, this.trace);
                        this.board.refreshView();
                    }
                }
            } else if (command.equals("Bottom")) {
                if ((parent = this.trace.getParent()) != null) {
                    int accepted = -1;
                    if (parent.kind == 1) {
                        if (parent.layer != 22) {
                            parent.kind = 2;
                            parent.via = new ViaInfo();
                            (parent.via).diameter = this.board.originMarker.viaDia;
                            (parent.via).drill = this.board.originMarker.viaDrillDia;
                            ViaInfo position;
                            (position = parent.via).setPosition(parent.x, parent.y);
                            BoardPanel.positionTrace(this.board, this.trace);
                            ++accepted;
                        }
                    } else if (parent.kind == 2 || parent.kind == 0) {
                        ++accepted;
                    }

                    if (accepted >= 0) {
                        TreeModelChangeListener.setLayerName(this.board.layerList, "Bottom Conductor");
                        this.board.layerPolicy.layers = this.board.layerList;
                        (this.board.board).flags = 1;
                        this.trace.layer = 22;
                        BoardPanel.positionTrace(this.board, this.trace);
                        this.board.refreshView();
                    }
                }
            } else if (command.startsWith("Inner")) {
                // Inner commands get their layer number and board flags from the command text
                // through parseLayer and layerFlagFor, and the layer name is the command plus "
                // Conductor".
                layer = TreeModelChangeListener.parseLayer(command);
                TraceNode node = this.trace.getParent();
                int accepted = -1;
                if (node != null) {
                    if (node.kind == 1) {
                        // Here the kind-1 check compares against the parsed layer instead of a
                        // fixed number.
                        if (node.layer != layer) {
                            node.kind = 2;
                            node.via = new ViaInfo();
                            (node.via).diameter = this.board.originMarker.viaDia;
                            (node.via).drill = this.board.originMarker.viaDrillDia;
                            ViaInfo position;
                            (position = node.via).setPosition(node.x, node.y);
                            BoardPanel.positionTrace(this.board, this.trace);
                            ++accepted;
                        }
                    } else if (node.kind == 2 || node.kind == 0) {
                        ++accepted;
                    }

                    if (accepted >= 0) {
                        TreeModelChangeListener.setLayerName(this.board.layerList, command + " Conductor");
                        this.board.layerPolicy.layers = this.board.layerList;
                        this.trace.layer = layer;
                        (this.board.board).flags = TreeModelChangeListener.layerFlagFor(command);
                        BoardPanel.positionTrace(this.board, this.trace);
                        this.board.refreshView();
                    }
                }
            } else if (command.equals("Width")) {
                try {
                    Point2D value;
                    if ((value = FileUtil.readPair("Enter Trace width " + this.label, this.board.owner)) != null) {
                        // Only the X of the pair is used, truncated to int and stored in the layer
                        // policy as well as on the trace; dialog or parse failures are swallowed.
                        double width = value.getX();
                        this.board.layerPolicy.traceWidth = (int) width;
                        this.trace.width = this.board.layerPolicy.traceWidth;
                    }
                } catch (Exception e) {
                }
            } else if (command.equals("Edit points")) {
                // Point editing works on the first selected trace, not the one the menu was opened
                // on, and pushes a second kind-114 snapshot for it before beginTraceEdit.
                if (this.board.selection.traces.size() > 0) {
                    TraceNode selected = (TraceNode) this.board.selection.traces.get(0);
                    edit = TreeModelChangeListener.beginEdit(this.board.traces, selected);
                    this.board.pushUndoState(114, edit);
                    BoardPanel.beginTraceEdit(this.board);
                    edit.editing = true;
                    this.board.recordAction(1223);

                    try {
                        // The selection is cleared after editing starts, with any failure ignored.
                        this.board.selection.traces.clear();
                    } catch (Exception e) {
                    }

                    this.board.repaint();
                }
            }
        }

        this.board.repaint();
    }
}
