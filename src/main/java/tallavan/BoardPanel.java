/*
 * Holds the board model and draws it. Parts sit in footprints, keyed by reference plus number;
 * nets sit in traces, keyed by net number, with their routed trace trees; copper areas are in
 * trackGroups and drawn shapes in copperMap. All of these are shared with the popup listeners and
 * file writers that call into this class. Mouse events become snapped model points (toModelX/Y,
 * then snap) and are dispatched on activeTool: placing, routing, point editing, drawing and
 * selecting. Edits call pushUndoState on their target first. The build*Text methods turn the board
 * into tagged text blocks, and painting works in model units under a translate-and-scale transform
 * with y negated.
 */
package tallavan;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.undo.UndoManager;

/**
 * The board canvas of the PCB designer: it keeps the board's parts, nets, copper, shapes and holes
 * and paints them. Lengths are thousandths of a millimetre; model y grows upward.
 */
public class BoardPanel extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener {

    /** Tool that moves the origin to the clicked point. */
    static final int ORIGIN_TOOL = 3;
    /** Tool that places non-plated holes. */
    static final int HOLE_TOOL = 26;
    /** Tool that routes traces from pad to pad. */
    static final int ROUTE_TOOL = 27;

    /**
     * board holds the outline, the holes, the marker points in selection and the line picked from
     * a popup (current).
     */
    public BoardData board = new BoardData();
    /** welriren.Part by reference + number. */
    public Map footprints = Collections.synchronizedMap(new HashMap());
    /** TraceGroup by net number. */
    public Map traces = Collections.synchronizedMap(new HashMap());
    /** Nets handed to the netlist reader: the same map as traces. */
    public Map wireTool = traces;
    /** ArrayList of copper areas (SegmentItem) by copper layer code. */
    public Map trackGroups = Collections.synchronizedMap(new HashMap());
    /** common.Layer of shapes and texts by layer code. */
    public Map copperMap = Collections.synchronizedMap(new HashMap());
    /** common.DrawItem entries in display order. */
    public ArrayList layerList = new ArrayList();
    /**
     * The count of conductor layers; the trace popup lists layerCount - 2 inner layers after Top
     * and Bottom.
     */
    public int layerCount = 2;
    public LayerPolicy layerPolicy = new LayerPolicy();
    public LayerVisibility layerVisibility = new LayerVisibility();
    public ItemGroup selection = new ItemGroup();
    public PartPlacer placer = new PartPlacer();
    public welriren.Part placingPart;
    public cytavel.SymbolLibrary symbols;
    public DrcRules drcRules = new DrcRules();
    public DrawSettings drawSettings = new DrawSettings();
    public ViaSettings originMarker = new ViaSettings();
    public DocumentState document = new DocumentState();
    public GridSettings grid = new GridSettings();
    /** Canvas mode for the value prompts of the popups (FileUtil.readPair): 1, the board works in um. */
    public int owner = 1;
    /**
     * 0 shows lengths in mm and any other value in mil; it also picks the unit text of the popups.
     */
    public int unitMode;
    /** 3 normal, 4 pan. */
    public int mode = 3;
    /**
     * The cursor shown on entering the panel while in pan mode.
     */
    public Cursor cursor;
    public common.CircleShape shapeDraft;
    public common.PathItem pathDraft;
    public common.ArcShape figureDraft;
    public common.PathItem outlineDraft;
    public common.PathItem regionDraft;
    public UndoManager undoManager = new UndoManager();
    public Vector history = new Vector();

    /**
     * Tool codes: 1 select, 3 origin, 20 circle, 21 a four-point rectangle on release, 22 arc, 23
     * text, 24 polyline, 25 polygon, 26 hole, 27 route, 1002 placing a part, and 1218, 1221 and
     * 1223 point editing.
     */
    int activeTool = 1;
    /**
     * The layer code that new shapes go to; it stays -1 until setDrawLayer is called, and 0 means
     * the board outline in finishPath.
     */
    int drawLayer = -1;
    /**
     * 5000 gives a 5 mm grid; the snap size of 200 rounds positions to 0.2 mm.
     */
    int gridSpacing = 5000;
    int snapSize = 200;
    /** Pixels per thousandth of a millimetre. */
    double scale = 0.01;
    /** Screen position of the model origin. */
    double offsetX = 20;
    /**
     * With scale 0.01 (10 px per mm), the model origin starts 20 px from the left and 720 px down,
     * so model (x, y) is drawn at screen (20 + 0.01x, 720 - 0.01y).
     */
    double offsetY = 720;
    /**
     * The screen point of the last press or pan drag event; panning adds only the movement made
     * since it.
     */
    private int dragX, dragY;
    /** Model point of the last press and of the mouse, for the circle and rectangle tools. */
    private Point2D pressPoint, mousePoint;
    /**
     * The presses of the arc tool so far; the third press makes the arc and empties this list.
     */
    private ArrayList arcPoints = new ArrayList();
    /**
     * The part or hole grabbed by the select tool on press; drags move it and the release clears
     * it.
     */
    private welriren.Part movingPart;
    private Hole movingHole;
    /** The net being routed and its last node, null when no trace is being routed. */
    private TraceGroup routeNet;
    private TraceNode routeLast;
    /** The path whose points are edited (tools 1218 and 1221), the grabbed point and trace node. */
    common.PathItem editPath;
    /**
     * The index of the grabbed point of editPath, or -1 when no point is grabbed.
     */
    private int editVertex = -1;
    private TraceNode editNode;

    /**
     * The status fields for the snapped mouse position and the tool name; xField and yField are
     * updated together, and a null xField skips both.
     */
    private JTextField xField, yField, snapField, modeField;

    public BoardPanel(JTextField x, JTextField y, JTextField snap, JTextField mode) {
        xField = x;
        yField = y;
        snapField = snap;
        modeField = mode;
        // The layer policy shares the very list that sets the colour and order of painting.
        layerPolicy.layers = layerList;
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
    }

    /**
     * Removes everything from the board. The maps are cleared in place.
     */
    void clearBoard() {
        // The maps are cleared in place because wireTool and every EditRecord hold these same map
        // objects; putting new maps here would leave those holders on the old ones.
        footprints.clear();
        traces.clear();
        trackGroups.clear();
        copperMap.clear();
        board.outline = null;
        board.holes.clear();
        board.selection.clear();
        repaint();
    }

    /**
     * Chooses a tool; choosing one ends the pan mode.
     */
    void setActiveTool(int tool) {
        activeTool = tool;
        // Mode 4 is panning, and choosing any tool returns to mode 3 with the default cursor.
        if (mode == 4) {
            mode = 3;
            setCursor(null);
        }
        if (modeField != null) {
            modeField.setText(toolName(tool));
        }
    }

    private static String toolName(int tool) {
        // Codes without a name, such as the point editing tools 1218, 1221 and 1223, show as their
        // number.
        switch (tool) {
        case 1: return "Select";
        case ORIGIN_TOOL: return "Origin";
        case HOLE_TOOL: return "Hole";
        case ROUTE_TOOL: return "Route";
        case 20: return "Circle";
        case 21: return "Line";
        case 22: return "Arc";
        case 23: return "Text";
        case 24: return "Polyline";
        case 25: return "Polygon";
        case 1002: return "Place part";
        }
        return Integer.toString(tool);
    }

    /**
     * Enters a point editing state: 1218 the points of a line, 1221 of a copper area, 1223 the
     * bends of a trace; 1 ends it.
     */
    void recordAction(int tool) {
        // Leaving point editing shows the path again that was hidden while edited, and a copper
        // area stops showing its points.
        if (tool == 1 && editPath != null) {
            editPath.hidden = false;
            if (editPath instanceof common.SegmentItem) {
                ((common.SegmentItem) editPath).editingPoints = false;
            }
            editPath = null;
        }
        // Tool 1 also ends the editing of bends on every net.
        if (tool == 1) {
            // The maps are synchronizedMap, whose views must be iterated while holding the map's
            // own lock; every loop over them here does so.
            synchronized (traces) {
                for (Iterator it = traces.values().iterator(); it.hasNext();) {
                    ((TraceGroup) it.next()).editing = false;
                }
            }
        }
        // Tool 1221 takes as its path the copper area flagged editingPoints; if several are
        // flagged, the last one found wins.
        if (tool == 1221) {
            synchronized (trackGroups) {
                for (Iterator it = trackGroups.values().iterator(); it.hasNext();) {
                    ArrayList areas = (ArrayList) it.next();
                    for (int i = 0; i < areas.size(); i++) {
                        if (((common.SegmentItem) areas.get(i)).editingPoints) {
                            editPath = (common.PathItem) areas.get(i);
                        }
                    }
                }
            }
        }
        setActiveTool(tool);
    }

    /**
     * Only the code is kept; later arcs, texts, circles and finished paths are added to this
     * layer.
     */
    void setDrawLayer(ArrayList layers, int code) {
        drawLayer = code;
    }

    void setGridSpacing(int spacing) {
        gridSpacing = spacing;
        repaint();
    }

    void setSnapSize(int size) {
        snapSize = size;
    }

    /**
     * After a netlist import: the parts are laid out on a grid of 15 mm, row by row, in the order
     * of their references.
     */
    void afterImport() {
        // Sorting the keys fixes the layout order. The keys compare as strings, so R10 comes
        // before R2.
        ArrayList keys = new ArrayList(footprints.keySet());
        java.util.Collections.sort(keys);
        // The ceiling of the square root makes a near-square grid: 10 parts give 4 columns, so the
        // part at index 5 goes to column 1, row 1, at (25000, 25000), that is 25 mm from each
        // axis.
        int columns = (int) Math.ceil(Math.sqrt(keys.size()));
        for (int i = 0; i < keys.size(); i++) {
            welriren.Part part = (welriren.Part) footprints.get(keys.get(i));
            part.footprint.offsetX = 10000 + (i % Math.max(columns, 1)) * 15000;
            part.footprint.offsetY = 10000 + (i / Math.max(columns, 1)) * 15000;
        }
        repaint();
    }

    /**
     * Board position of the pad of a net pin, null when the part or pad is missing.
     */
    Point2D pinLocation(cytavel.NetPin pin) {
        welriren.Part part = (welriren.Part) footprints.get(pin.partName);
        if (part == null || part.footprint == null) {
            return null;
        }
        for (int i = 0; i < part.footprint.footprints.size(); i++) {
            dalvofen.Footprint group = part.footprint.footprints.get(i);
            for (int j = 0; j < group.pads.size(); j++) {
                dalvofen.PadStack pad = group.pads.get(j);
                // A net pin name is the pad name followed by its pin number, so a pad named "A"
                // with number 1 matches the pin "A1".
                if (pin.pinName.equals(pad.getName() + pad.pinNumber)) {
                    return ErrorReporter.getPadLocation(part, pad);
                }
            }
        }
        return null;
    }

    /**
     * The ratsnest of a net: the shortest lines that join all its pads (a minimum spanning tree),
     * where pads joined by one routed trace count as joined already.
     */
    ArrayList ratsnest(TraceGroup net) {
        // Pins whose part or pad is not on the board are left out of the tree.
        ArrayList points = new ArrayList();
        for (int i = 0; i < net.pins.size(); i++) {
            Point2D p = pinLocation((cytavel.NetPin) net.pins.get(i));
            if (p != null) {
                points.add(p);
            }
        }
        ArrayList lines = new ArrayList();
        // Fewer than two placed pads need no line at all.
        if (points.size() < 2) {
            return lines;
        }
        // cluster[i] labels the group that pad i belongs to; each pad starts in a group of its
        // own.
        int[] cluster = new int[points.size()];
        for (int i = 0; i < cluster.length; i++) {
            cluster[i] = i;
        }
        // Each routed tree merges the groups of every pad its pad nodes land on (distance under 1
        // unit); every member of the old group is relabelled to the first group met in that tree.
        for (int t = 0; t < net.tracks.size(); t++) {
            int first = -1;
            for (Enumeration en = ((TraceNode) net.tracks.get(t)).nodes(); en.hasMoreElements();) {
                TraceNode node = (TraceNode) en.nextElement();
                // Only pad nodes (kind 0) can join pads; bends and vias give no point.
                Point2D end = node.kind == 0 ? ErrorReporter.tracePoint(footprints, node.name, node.pinIndex) : null;
                for (int i = 0; end != null && i < points.size(); i++) {
                    if (((Point2D) points.get(i)).distance(end) < 1) {
                        if (first < 0) {
                            first = cluster[i];
                        }
                        int old = cluster[i];
                        for (int k = 0; k < cluster.length; k++) {
                            if (cluster[k] == old) {
                                cluster[k] = first;
                            }
                        }
                    }
                }
            }
        }
        // The tree grows from the group of pad 0, so all members of that group start out joined.
        boolean[] joined = new boolean[points.size()];
        for (int i = 0; i < cluster.length; i++) {
            joined[i] = cluster[i] == cluster[0];
        }
        // Each pass picks the shortest line from any joined pad to any unjoined one, then joins
        // that pad's whole group, so pads already routed together cost no extra line. Example:
        // A(0,0), B(10,0) and C(50,0), with B and C routed. A starts alone, A–B (10) is the
        // shortest line, and C joins along with B, giving one line.
        while (true) {
            int from = -1, to = -1;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < points.size(); i++) {
                if (!joined[i]) {
                    continue;
                }
                for (int j = 0; j < points.size(); j++) {
                    double d;
                    if (!joined[j] && (d = ((Point2D) points.get(i)).distance((Point2D) points.get(j))) < best) {
                        best = d;
                        from = i;
                        to = j;
                    }
                }
            }
            // No unjoined pad is left, so the tree is complete.
            if (to < 0) {
                break;
            }
            for (int k = 0; k < cluster.length; k++) {
                if (cluster[k] == cluster[to]) {
                    joined[k] = true;
                }
            }
            lines.add(new Line2D.Double((Point2D) points.get(from), (Point2D) points.get(to)));
        }
        return lines;
    }

    /**
     * Removes the selected traces (a selected root takes its whole tree, any other node its part
     * of the tree) and repaints; the ratsnest follows the traces that are left.
     */
    void refreshNets() {
        // net is the one beginEdit gives for the node. A node that is a root in that net's tracks
        // removes its whole tree from the net; any other node is detached instead.
        for (int i = 0; i < selection.traces.size(); i++) {
            TraceNode node = (TraceNode) selection.traces.get(i);
            TraceGroup net = TreeModelChangeListener.beginEdit(traces, node);
            if (net != null && net.tracks.contains(node)) {
                net.tracks.remove(node);
            } else {
                node.detach();
            }
        }
        // The selection is emptied so that a later call removes nothing twice.
        selection.traces.clear();
        repaint();
    }

    void refreshView() {
        repaint();
    }

    /**
     * Trace layer of the active conductor.
     */
    int traceLayer() {
        return common.FileUtil.toLayerId(board.activeConductor, 1);
    }

    /**
     * The pad under (x, y): its part key, its index over the footprint's pads, its name and
     * board position; null when there is none.
     */
    Object[] padAt(double x, double y) {
        synchronized (footprints) {
            for (Iterator it = footprints.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                welriren.Part part = (welriren.Part) footprints.get(key);
                if (part.footprint == null) {
                    continue;
                }
                // index counts pads across all pad groups of the footprint; this running number is
                // what a trace's pad node stores as pinIndex.
                int index = 0;
                for (int i = 0; i < part.footprint.footprints.size(); i++) {
                    dalvofen.Footprint group = part.footprint.footprints.get(i);
                    for (int j = 0; j < group.pads.size(); j++) {
                        Point2D p = ErrorReporter.getPadLocation(part, group.pads.get(j));
                        // A pad is hit within 1000 units (1 mm) of its centre, and the first hit
                        // in map order is returned.
                        if (p.distance(x, y) <= 1000) {
                            // The result holds the part key, the pad index as an Integer, the pin
                            // name in the form the nets store it, and the board point.
                            return new Object[] { key, Integer.valueOf(index), group.pads.get(j).getName() + group.pads.get(j).pinNumber, p };
                        }
                        index++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The net with that pin, null if none.
     */
    TraceGroup netOfPin(String partKey, String pinName) {
        synchronized (traces) {
            for (Iterator it = traces.values().iterator(); it.hasNext();) {
                TraceGroup net = (TraceGroup) it.next();
                for (int i = 0; i < net.pins.size(); i++) {
                    cytavel.NetPin pin = (cytavel.NetPin) net.pins.get(i);
                    // The part key and the pin name must both match exactly, and the first net
                    // found is returned.
                    if (pin.partName.equals(partKey) && pin.pinName.equals(pinName)) {
                        return net;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A click of the routing tool: the first starts at a pad of a net, the next ones add bends, a
     * via where the active conductor changed, and a pad of the same net ends the trace; a double
     * click ends it where it is.
     */
    void routeClick(double x, double y, int clicks) {
        Object[] pad = padAt(x, y);
        // With no trace in progress, the press must be on a pad that belongs to a net; otherwise
        // it is ignored.
        if (routeLast == null) {
            if (pad == null || (routeNet = netOfPin((String) pad[0], (String) pad[2])) == null) {
                return;
            }
            // The root is a pad node (kind 0) at the pad centre, on the active conductor, with the
            // policy's trace width.
            TraceNode root = new TraceNode();
            root.kind = 0;
            root.name = (String) pad[0];
            root.pinIndex = ((Integer) pad[1]).intValue();
            root.netName = routeNet.name;
            root.x = ((Point2D) pad[3]).getX();
            root.y = ((Point2D) pad[3]).getY();
            root.layer = traceLayer();
            root.width = layerPolicy.traceWidth;
            // The net is recorded before the new tree is added, so its saved state has no trace.
            pushUndoState(114, routeNet);
            routeNet.tracks.add(root);
            routeLast = root;
            return;
        }
        // Swing sends a double click as a press with count 1 and then one with count 2. The first
        // press has therefore already added a bend, and this one just stops routing there.
        if (clicks >= 2) {
            routeLast = null;
            return;
        }
        TraceNode node = new TraceNode();
        node.netName = routeNet.name;
        node.width = layerPolicy.traceWidth;
        node.layer = traceLayer();
        node.x = x;
        node.y = y;
        // A change of the active conductor since the last node makes this point a via (kind 2),
        // sized from originMarker's via settings. Because routeLast is then a via, the next click
        // on the new conductor becomes an ordinary node rather than a second via.
        if (traceLayer() != routeLast.layer && routeLast.kind != 2) {
            // the segment to the via stays on the conductor it was drawn on
            node.kind = 2;
            node.layer = routeLast.layer;
            node.via.diameter = originMarker.viaDia;
            node.via.drill = originMarker.viaDrillDia;
            node.via.setPosition(x, y);
            node.link(routeLast);
            routeLast = node;
            return;
        }
        // A pad of the same net ends the trace at the pad centre; a pad of another net falls
        // through and is treated as a plain bend.
        if (pad != null && routeNet == netOfPin((String) pad[0], (String) pad[2])) {
            node.kind = 0;
            node.name = (String) pad[0];
            node.pinIndex = ((Integer) pad[1]).intValue();
            node.x = ((Point2D) pad[3]).getX();
            node.y = ((Point2D) pad[3]).getY();
            node.link(routeLast);
            routeLast = null;
            return;
        }
        // Otherwise the click adds a bend (kind 1) at the snapped point and routing goes on from
        // it.
        node.kind = 1;
        node.link(routeLast);
        routeLast = node;
    }

    /**
     * The trace node whose segment to its parent passes within half its width (at least 0.3 mm)
     * of (x, y).
     */
    TraceNode traceAt(double x, double y) {
        synchronized (traces) {
            for (Iterator it = traces.values().iterator(); it.hasNext();) {
                TraceGroup net = (TraceGroup) it.next();
                for (int i = 0; i < net.tracks.size(); i++) {
                    for (Enumeration en = ((TraceNode) net.tracks.get(i)).nodes(); en.hasMoreElements();) {
                        TraceNode node = (TraceNode) en.nextElement();
                        TraceNode parent = node.getParent();
                        // Only nodes that have a parent have a segment, so a root is never hit.
                        // The 300 floor keeps thin traces easy to pick: a width of 200 gives 300,
                        // and a width of 1000 gives 500.
                        if (parent != null && Line2D.ptSegDist(node.x, node.y, parent.x, parent.y, x, y) <= Math
                                .max(node.width / 2, 300)) {
                            return node;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Records the state of target before an edit of that kind, so that Undo can put it back.
     * Kinds 100, 101 and 102 mark an added copper area, hole and part; 109, 110 and 112 a removed
     * hole, copper area and part; 104, 106 and 107 a changed part, hole and copper area.
     */
    void pushUndoState(int kind, Object target) {
        EditRecord record = new EditRecord();
        record.kind = kind;
        record.target = target;
        try {
            // previous is a deep copy taken now, before the caller changes the target; if copying
            // throws, the exception is dropped and the record is still pushed.
            record.previous = common.FileUtil.deepCopy(target);
        } catch (Exception e) {
        }
        // The record also holds the board's own holes list and its three maps, so the undo step
        // can reach the live collections.
        record.holeList = board.holes;
        record.refMap = footprints;
        record.zoneMap = trackGroups;
        record.holeMap = traces;
        // history keeps every record, and UndoStackEdit is given both that list and this record.
        history.add(record);
        undoManager.addEdit(new UndoStackEdit(history, record));
    }

    /**
     * A line whose points are about to change (kind 11): it becomes the path of the point editing.
     */
    void recordEdit(int kind, common.PathItem path) {
        editPath = path;
    }

    /**
     * One Component block a part: the part's fields as ComponentUtils.serializeComponent writes
     * them and its placed footprint as a "<FOOTPRINT>" block (FileUtil.encodeFootprint).
     */
    String buildComponentText() {
        // Blocks are built by string concatenation and separated by one newline.
        String text = "";
        synchronized (footprints) {
            for (Iterator it = footprints.keySet().iterator(); it.hasNext();) {
                welriren.Part part = (welriren.Part) footprints.get(it.next());
                if (text.length() > 0) {
                    text += "\n";
                }
                // The footprint block is spliced in just before the closing </Component> tag of
                // the serialised part.
                text += common.ComponentUtils.serializeComponent(part).replace("</Component>",
                        "<FOOTPRINT>\n" + common.FileUtil.encodeFootprint(part.footprint) + "</FOOTPRINT>\n</Component>");
            }
        }
        return text;
    }

    /**
     * The nets, one line a net: id$name$part,pin$part,pin...
     */
    String buildNetText() {
        String text = "";
        synchronized (traces) {
            for (Iterator it = traces.keySet().iterator(); it.hasNext();) {
                Integer id = (Integer) it.next();
                TraceGroup net = (TraceGroup) traces.get(id);
                // Example: net 3 named GND with pins R1,1 and C2,2 gives "3$GND$R1,1$C2,2".
                text += id + "$" + net.name;
                for (int i = 0; i < net.pins.size(); i++) {
                    cytavel.NetPin pin = (cytavel.NetPin) net.pins.get(i);
                    text += "$" + pin.partName + "," + pin.pinName;
                }
                text += "\n";
            }
        }
        return "<Net>\n" + text + "</Net>";
    }

    /**
     * One Trace block a routed net: the net number, then one line a trace tree, nodes$links.
     */
    String buildTraceText() {
        String text = "";
        synchronized (traces) {
            for (Iterator it = traces.keySet().iterator(); it.hasNext();) {
                Integer id = (Integer) it.next();
                TraceGroup net = (TraceGroup) traces.get(id);
                // Nets with no routed tree are left out of the output.
                if (net.tracks.size() == 0) {
                    continue;
                }
                if (text.length() > 0) {
                    text += "\n";
                }
                text += "<Trace>\n" + id + "\n";
                for (int i = 0; i < net.tracks.size(); i++) {
                    text += traceLine((TraceNode) net.tracks.get(i)) + "\n";
                }
                text += "</Trace>";
            }
        }
        return text;
    }

    /**
     * Nodes key,kind,name,netName,layer,pinIndex,angle,x,y,locked joined by ':', then '$' and the
     * links child,parent joined by ':'. The root has key 0.
     */
    private static String traceLine(TraceNode root) {
        // Nodes are numbered by their position in root.nodes() order, and each link names the
        // parent by that number, so the tree can be rebuilt from the line. Example: a root pad, a
        // bend and an end pad in a chain give keys 0, 1 and 2 and the links "1,0:2,1".
        ArrayList nodes = new ArrayList();
        for (Enumeration en = root.nodes(); en.hasMoreElements();) {
            nodes.add(en.nextElement());
        }
        String nodeText = "";
        String links = "";
        for (int i = 0; i < nodes.size(); i++) {
            TraceNode node = (TraceNode) nodes.get(i);
            if (i > 0) {
                nodeText += ":";
            }
            nodeText += i + "," + node.kind + "," + node.name + "," + node.netName + "," + node.layer + ","
                    + node.pinIndex + "," + node.angle + "," + node.x + "," + node.y + "," + node.locked;
            // The root has no parent, so it gives no link.
            if (node.getParent() != null) {
                if (links.length() > 0) {
                    links += ":";
                }
                links += i + "," + nodes.indexOf(node.getParent());
            }
        }
        return nodeText + "$" + links;
    }

    /**
     * Encodes every shape layer and cuts out one tagged block, closing tag included. The end index
     * plus the tag length plus 3 covers "</", the tag and ">"; for CircleList that is 10 + 3 = 13
     * characters.
     */
    private String shapeBlock(String tag) {
        String all = common.FileUtil.encodeShapes(copperMap);
        int start = all.indexOf("<" + tag + ">");
        int end = all.indexOf("</" + tag + ">");
        return all.substring(start, end + tag.length() + 3);
    }

    String buildPolygonText() {
        return shapeBlock("PolygonList");
    }

    String buildCircleList() {
        return shapeBlock("CircleList");
    }

    String buildArcList() {
        return shapeBlock("ArcList");
    }

    String buildTextList() {
        return shapeBlock("TextList");
    }

    // ---- popup actions ----

    static void removeHole(BoardPanel board, Hole hole) {
        // Each popup removal records its target before removing it, while the target is still
        // complete.
        board.pushUndoState(109, hole);
        board.board.holes.remove(hole);
        board.repaint();
    }

    static void removePart(BoardPanel board, welriren.Part part) {
        board.pushUndoState(112, part);
        board.footprints.remove(common.FileUtil.getPartName(part));
        board.repaint();
    }

    static void removeSegment(BoardPanel board, common.SegmentItem segment) {
        board.pushUndoState(110, segment);
        synchronized (board.trackGroups) {
            // A copper area may sit in any layer's list, so it is removed from every list.
            for (Iterator it = board.trackGroups.values().iterator(); it.hasNext();) {
                ((ArrayList) it.next()).remove(segment);
            }
        }
        board.repaint();
    }

    /**
     * Gives the part the footprint of a part picked from a library, in the same place.
     */
    static void replacePart(BoardPanel board, welriren.Part part) {
        // With no library files, a notice is shown and nothing changes.
        if (common.FileUtil.getLibraryFiles().size() == 0) {
            Notice.show("");
            return;
        }
        ArrayList selected = new ArrayList();
        // The picker is modal, so setVisible blocks until it closes; after that, selected holds
        // what was picked.
        javax.swing.JFrame frame = new javax.swing.JFrame();
        welriren.PartChooserDialog picker = new welriren.PartChooserDialog(frame, true, selected,
                new cytavel.SymbolLibrary(), 0);
        picker.setSize(1000, 700);
        picker.setVisible(true);
        picker.dispose();
        frame.dispose();
        welriren.Part picked;
        // A pick without a footprint changes nothing.
        if (selected.size() > 0 && (picked = (welriren.Part) selected.get(0)).footprint != null) {
            board.pushUndoState(104, part);
            // The new footprint takes the old one's position, rotation and side, so the part stays
            // in place; only the footprint and the component name change.
            dalvofen.FootprintData old = part.footprint;
            picked.footprint.offsetX = old.offsetX;
            picked.footprint.offsetY = old.offsetY;
            picked.footprint.rotation = old.rotation;
            picked.footprint.side = old.side;
            part.footprint = picked.footprint;
            part.componentName = picked.componentName;
            board.repaint();
        }
    }

    /**
     * A copy of the part, with the next free reference number, to be placed with a click.
     */
    static void copyPart(BoardPanel board, welriren.Part part) {
        // The deep copy keeps the original's number; placePart raises it to the first free one
        // when the copy is clicked down.
        welriren.Part copy = (welriren.Part) common.FileUtil.deepCopy(part);
        board.placer.parts.clear();
        board.placer.parts.add(copy);
        board.placingPart = copy;
        board.setActiveTool(1002);
    }

    static void partRot90(BoardPanel board, welriren.Part part) {
        board.pushUndoState(104, part);
        // A rotation already within 0..359 stays there, so 270 becomes 0.
        part.footprint.rotation = (part.footprint.rotation + 90) % 360;
        board.document.dirty = 1;
        board.repaint();
    }

    /**
     * Ends the selection of traces before the points of a copper area are edited.
     */
    static void setSelection(BoardPanel board) {
        board.selection.traces.clear();
    }

    /**
     * After a trace changed conductor: the board is painted again.
     */
    static void positionTrace(BoardPanel board, TraceNode node) {
        board.repaint();
    }

    /**
     * Starts moving the bends and vias of the nets marked as editing.
     */
    static void beginTraceEdit(BoardPanel board) {
        // Only the grabbed node is cleared; the next press of tool 1223 picks a node anew.
        board.editNode = null;
    }

    // ---- coordinates ----

    double toModelX(int x) {
        // This is the inverse of painting: model = (screen - offset) / scale, with y negated so
        // model y grows upward. With the starting values, screen (120, 620) is model (10000,
        // 10000), that is 10 mm by 10 mm.
        return (x - offsetX) / scale;
    }

    double toModelY(int y) {
        return (offsetY - y) / scale;
    }

    double snap(double value) {
        // Rounds to the nearest multiple of snapSize: with 200, 1234 gives 1200. Halves go to the
        // even multiple, so 1300 also gives 1200.
        return Math.rint(value / snapSize) * snapSize;
    }

    private String formatLength(double value) {
        // unitMode 0 shows mm (value / 1000). Otherwise it shows mil, since one mil is 25.4
        // thousandths of a millimetre, so 2540 gives 100.
        if (unitMode == 0) {
            return common.FileUtil.formatNumber(value / 1000.0, 3);
        }
        return common.FileUtil.formatNumber(value / 25.4, 1);
    }

    // ---- painting ----

    private Color colorOf(int code) {
        // Returns null when the layer is hidden or not in layerList, and every painter skips
        // drawing on null.
        for (int i = 0; i < layerList.size(); i++) {
            common.DrawItem layer = (common.DrawItem) layerList.get(i);
            if (layer.code == code) {
                return layer.visible ? layer.color : null;
            }
        }
        return null;
    }

    private boolean conductorShown(int code) {
        // Codes 16 to 19 go with the top conductor and 21 to 24 with the bottom. From 30 on, each
        // run of four codes is one inner conductor: 37 gives (37 - 30) / 4 = 1. Other codes, and
        // inner indexes past the array, pass this check.
        if (code == 19 || code == 16 || code == 17 || code == 18) {
            return layerVisibility.conductorTop;
        }
        if (code == 24 || code == 21 || code == 22 || code == 23) {
            return layerVisibility.conductorBottom;
        }
        int inner = (code - 30) / 4;
        if (code >= 30 && inner < layerVisibility.conductorInner.length) {
            return layerVisibility.conductorInner[inner];
        }
        return true;
    }

    protected void paintComponent(Graphics g0) {
        super.paintComponent(g0);
        Graphics2D g = (Graphics2D) g0;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The grid is drawn first, in screen pixels; everything after it is drawn in model units,
        // and each painter negates y itself.
        paintGrid(g);
        AffineTransform screen = g.getTransform();
        g.translate(offsetX, offsetY);
        g.scale(scale, scale);
        AffineTransform model = g.getTransform();
        paintCopper(g);
        paintShapes(g);
        paintParts(g);
        // paintParts changes the transform for each part, so the model transform is set again
        // before the rest.
        g.setTransform(model);
        // Traces, ratsnest, holes, outline and markers are drawn after the copper and parts, so
        // they show on top of them.
        paintTraces(g);
        paintRatsnest(g);
        paintHoles(g);
        paintOutline(g);
        paintMarkers(g);
        // Puts back the screen transform for Swing's later painting.
        g.setTransform(screen);
    }

    private void paintGrid(Graphics2D g) {
        // The grid step in pixels is 5000 × 0.01 = 50. Below 6 px no dots are drawn; scale 0.001,
        // for example, gives 5.
        double step = gridSpacing * scale;
        if (step < 6) {
            return;
        }
        g.setColor(Color.darkGray);
        // The remainder lines the dots up with model multiples of gridSpacing measured from the
        // origin.
        double startX = offsetX % step;
        double startY = offsetY % step;
        for (double x = startX; x < getWidth(); x += step) {
            for (double y = startY; y < getHeight(); y += step) {
                g.fillRect((int) x, (int) y, 1, 1);
            }
        }
    }

    private void paintOutline(Graphics2D g) {
        common.PathItem outline = board.outline;
        if (outline == null || !layerVisibility.board) {
            return;
        }
        Color color = colorOf(0);
        g.setColor(color == null ? Color.yellow : color);
        // The stroke is the outline's getLayer() value, but never thinner than one pixel (1 /
        // scale model units).
        g.setStroke(new BasicStroke(Math.max(outline.getLayer(), (float) (1 / scale))));
        if (outline.path != null) {
            g.draw(outline.path);
        }
    }

    private void paintHoles(Graphics2D g) {
        if (!layerVisibility.drillHole) {
            return;
        }
        Color color = colorOf(1);
        g.setColor(color == null ? Color.white : color);
        g.setStroke(new BasicStroke((float) (1 / scale)));
        for (int i = 0; i < board.holes.size(); i++) {
            Hole hole = (Hole) board.holes.get(i);
            // y is negated because the model transform still has screen y growing downward.
            g.draw(new Ellipse2D.Double(hole.x - hole.radius, -hole.y - hole.radius, 2 * hole.radius,
                    2 * hole.radius));
        }
    }

    private void paintShapes(Graphics2D g) {
        if (!layerVisibility.lineText) {
            return;
        }
        // Walking layerList paints the shape layers in its display order, and only for visible
        // styles.
        for (int i = 0; i < layerList.size(); i++) {
            common.DrawItem style = (common.DrawItem) layerList.get(i);
            common.Layer layer = (common.Layer) copperMap.get(style.code);
            if (layer != null && style.visible) {
                common.FileUtil.drawItem(g, style, layer, scale);
            }
        }
    }

    private void paintCopper(Graphics2D g) {
        for (int l = 0; l < layerList.size(); l++) {
            common.DrawItem layer = (common.DrawItem) layerList.get(l);
            int code = layer.code;
            ArrayList areas = (ArrayList) trackGroups.get(code);
            Color color = layer.color;
            if (areas != null && layer.visible && conductorShown(code)) {
                // Copper areas use a darker shade of their layer colour; unfilled ones are stroked
                // with getLayer() as the width, at least 1 unit.
                g.setColor(color.darker());
                for (int i = 0; i < areas.size(); i++) {
                    common.SegmentItem area = (common.SegmentItem) areas.get(i);
                    if (area.path == null) {
                        continue;
                    }
                    if (area.filled) {
                        g.fill(area.path);
                    } else {
                        g.setStroke(new BasicStroke(Math.max(area.getLayer(), 1)));
                        g.draw(area.path);
                    }
                }
            }
        }
    }

    private void paintParts(Graphics2D g) {
        // Saved so that each part starts from the same transform.
        AffineTransform model = g.getTransform();
        synchronized (footprints) {
            for (Iterator it = footprints.values().iterator(); it.hasNext();) {
                welriren.Part part = (welriren.Part) it.next();
                dalvofen.FootprintData fp = part.footprint;
                if (fp == null) {
                    continue;
                }
                // Side 0 is the top, and each side has its own footprint visibility switch.
                if (fp.side == 0 && !layerVisibility.footprintTop || fp.side != 0 && !layerVisibility.footprintBottom) {
                    continue;
                }
                g.setTransform(model);
                // Moves to the part offset with y negated, then rotates by minus the angle because
                // y is flipped, so a positive rotation turns counter-clockwise on screen.
                g.translate(fp.offsetX, -fp.offsetY);
                g.rotate(-Math.toRadians(fp.rotation));
                synchronized (fp.layers) {
                    for (Iterator li = fp.layers.keySet().iterator(); li.hasNext();) {
                        Integer code = (Integer) li.next();
                        Color color = colorOf(code);
                        // Layers without a visible colour are skipped, and code 4 is skipped when
                        // the ref view is off.
                        if (color == null || code == 4 && !layerVisibility.ref) {
                            continue;
                        }
                        common.FileUtil.drawItem(g, new common.DrawItem(color, true, code),
                                (common.Layer) fp.layers.get(code), scale);
                    }
                }
                for (int i = 0; i < fp.footprints.size(); i++) {
                    dalvofen.Footprint group = (dalvofen.Footprint) fp.footprints.get(i);
                    for (int j = 0; j < group.pads.size(); j++) {
                        paintPad(g, (dalvofen.PadStack) group.pads.get(j));
                    }
                }
            }
        }
        g.setTransform(model);
    }

    private void paintPad(Graphics2D g, dalvofen.PadStack pad) {
        // Each pad layer is filled in its layer's colour, but only when that layer and its
        // conductor are both shown.
        synchronized (pad.layers) {
            for (Iterator it = pad.layers.keySet().iterator(); it.hasNext();) {
                Integer code = (Integer) it.next();
                Color color = colorOf(code);
                if (color == null || !conductorShown(code)) {
                    continue;
                }
                g.setColor(color);
                g.fill(padShape(pad.getX(), pad.getY(), (dalvofen.PadLayer) pad.layers.get(code)));
            }
        }
        // Pad names use layer 5's colour at half the text size, and are skipped while that layer
        // is hidden.
        if (drawSettings.padTextVisible && pad.getName() != null && pad.getName().length() > 0) {
            Color color = colorOf(5);
            if (color != null) {
                g.setColor(color);
                g.setFont(g.getFont().deriveFont((float) drawSettings.textSize / 2));
                g.drawString(pad.getName(), (float) pad.getX(), (float) -pad.getY());
            }
        }
    }

    /**
     * Outline of a pad layer at the pad centre: 0 round, 1 rectangle, 4 oblong.
     */
    static Shape padShape(double x, double y, dalvofen.PadLayer layer) {
        // Width and height fall back to the diameter when they are unset (0 or less).
        double w = layer.width > 0 ? layer.width : layer.diameter;
        double h = layer.height > 0 ? layer.height : layer.diameter;
        Shape shape;
        if (layer.shape == 0) {
            shape = new Ellipse2D.Double(-layer.diameter / 2, -layer.diameter / 2, layer.diameter, layer.diameter);
        } else if (layer.shape == 1) {
            shape = new Rectangle2D.Double(-w / 2, -h / 2, w, h);
        } else {
            // Corner arcs as large as the short side make an oblong: 2000 × 1000 gets round ends
            // of radius 500.
            double r = Math.min(w, h);
            shape = new RoundRectangle2D.Double(-w / 2, -h / 2, w, h, r, r);
        }
        // The shape is turned about the pad centre and moved there, in the flipped-y space that
        // painting uses.
        AffineTransform t = new AffineTransform();
        t.translate(x, -y);
        t.rotate(-Math.toRadians(layer.rotation));
        return t.createTransformedShape(shape);
    }

    private void paintTraces(Graphics2D g) {
        synchronized (traces) {
            for (Iterator it = traces.values().iterator(); it.hasNext();) {
                TraceGroup group = (TraceGroup) it.next();
                for (int i = 0; i < group.tracks.size(); i++) {
                    Enumeration en = ((TraceNode) group.tracks.get(i)).nodes();
                    while (en.hasMoreElements()) {
                        TraceNode node = (TraceNode) en.nextElement();
                        TraceNode parent = node.getParent();
                        Color color = colorOf(node.layer);
                        // Each node is joined to its parent by one segment with round caps, so
                        // consecutive segments meet without gaps.
                        if (parent != null && color != null && conductorShown(node.layer)) {
                            g.setColor(color);
                            g.setStroke(new BasicStroke((float) node.width, BasicStroke.CAP_ROUND,
                                    BasicStroke.JOIN_ROUND));
                            g.draw(new Line2D.Double(node.x, -node.y, parent.x, -parent.y));
                        }
                        // Vias are drawn whatever the layer visibility: a light grey land with a
                        // black drill hole.
                        if (node.kind == 2) {
                            double d = node.via.diameter;
                            double h = node.via.drill;
                            g.setColor(Color.lightGray);
                            g.fill(new Ellipse2D.Double(node.x - d / 2, -node.y - d / 2, d, d));
                            g.setColor(Color.black);
                            g.fill(new Ellipse2D.Double(node.x - h / 2, -node.y - h / 2, h, h));
                        }
                    }
                }
            }
        }
    }

    private void paintRatsnest(Graphics2D g) {
        g.setColor(Color.lightGray);
        // The ratsnest of every net is computed again on each paint and drawn one pixel wide.
        g.setStroke(new BasicStroke((float) (1 / scale)));
        synchronized (traces) {
            for (Iterator it = traces.values().iterator(); it.hasNext();) {
                ArrayList lines = ratsnest((TraceGroup) it.next());
                for (int i = 0; i < lines.size(); i++) {
                    Line2D line = (Line2D) lines.get(i);
                    g.draw(new Line2D.Double(line.getX1(), -line.getY1(), line.getX2(), -line.getY2()));
                }
            }
        }
    }

    private void paintMarkers(Graphics2D g) {
        g.setColor(Color.magenta);
        g.setStroke(new BasicStroke((float) (2 / scale)));
        // Crosses 16 pixels across mark each Point2D in board.selection; other entries are not
        // drawn.
        double r = 8 / scale;
        for (int i = 0; i < board.selection.size(); i++) {
            Object o = board.selection.get(i);
            if (o instanceof Point2D) {
                Point2D p = (Point2D) o;
                g.draw(new Line2D.Double(p.getX() - r, -p.getY() - r, p.getX() + r, -p.getY() + r));
                g.draw(new Line2D.Double(p.getX() - r, -p.getY() + r, p.getX() + r, -p.getY() - r));
            }
        }
    }

    // ---- mouse: position, pan, origin and zoom ----

    public void mouseMoved(MouseEvent e) {
        // The coordinate fields show the snapped model point in the chosen unit.
        double x = snap(toModelX(e.getX()));
        double y = snap(toModelY(e.getY()));
        if (xField != null) {
            xField.setText(formatLength(x));
            yField.setText(formatLength(y));
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (mode == 4) {
            // Panning moves the origin by the movement since the last event; dragX and dragY then
            // move on, so the next event adds only new motion.
            offsetX += e.getX() - dragX;
            offsetY += e.getY() - dragY;
            dragX = e.getX();
            dragY = e.getY();
            repaint();
        } else {
            double x = snap(toModelX(e.getX()));
            double y = snap(toModelY(e.getY()));
            // Only one target is dragged at a time, tried in this order: a grabbed path point, a
            // trace node, a part that is not glued, then a hole that is not glued.
            if (editVertex >= 0 && editPath != null) {
                editPath.points.set(editVertex, new Point2D.Double(x, y));
                common.FileUtil.updatePath(editPath);
            } else if (editNode != null) {
                editNode.x = x;
                editNode.y = y;
                editNode.via.setPosition(x, y);
            } else if (movingPart != null && !movingPart.footprint.glued) {
                // The part moves by the snapped step since the last event, which keeps the offset
                // between the grab point and the part's origin.
                movingPart.footprint.offsetX += x - mousePoint.getX();
                movingPart.footprint.offsetY += y - mousePoint.getY();
            } else if (movingHole != null && !movingHole.glued) {
                movingHole.setPosition(x, y);
            }
            mousePoint = new Point2D.Double(x, y);
            repaint();
        }
        // Keeps the coordinate fields current while dragging.
        mouseMoved(e);
    }

    public void mousePressed(MouseEvent e) {
        // The press point is kept even in pan mode, because it is the base of the drag.
        dragX = e.getX();
        dragY = e.getY();
        if (mode == 4) {
            return;
        }
        double x = snap(toModelX(e.getX()));
        double y = snap(toModelY(e.getY()));
        pressPoint = mousePoint = new Point2D.Double(x, y);
        // The right button opens the popup on press, as does the platform's popup trigger.
        if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e)) {
            showPopup(e, x, y);
            return;
        }
        if (activeTool == 1002 && placer.parts.size() > 0) {
            placePart((welriren.Part) placer.parts.get(0), x, y);
            return;
        }
        if (activeTool == ORIGIN_TOOL) {
            // The clicked model point becomes the new origin, so afterwards toModelX at that pixel
            // gives 0; the tool then goes back to select.
            offsetX += x * scale;
            offsetY -= y * scale;
            setActiveTool(1);
            repaint();
            return;
        }
        if ((activeTool == 1218 || activeTool == 1221) && editPath != null) {
            editVertex = -1;
            // The last point within 1 mm wins; when none is grabbed, a double click ends point
            // editing.
            for (int i = 0; i < editPath.points.size(); i++) {
                if (((Point2D) editPath.points.get(i)).distance(x, y) <= 1000) {
                    editVertex = i;
                }
            }
            if (editVertex < 0 && e.getClickCount() >= 2) {
                recordAction(1);
            }
        } else if (activeTool == 1223) {
            // Tool 1223 grabs a bend or via of a net being edited; a double click away from any
            // node ends editing.
            editNode = editableNodeAt(x, y);
            if (editNode == null && e.getClickCount() >= 2) {
                recordAction(1);
            }
        } else if (activeTool == ROUTE_TOOL) {
            routeClick(x, y, e.getClickCount());
        } else if (activeTool == HOLE_TOOL) {
            // A new hole has radius 1000, which is a 2 mm diameter, and is recorded after it is
            // added.
            Hole hole = new Hole();
            hole.setPosition(x, y);
            hole.setRadius(1000);
            board.holes.add(hole);
            pushUndoState(101, hole);
        } else if (activeTool == 22) {
            // The presses go start, middle, end, and the arc is made only on the third.
            arcPoints.add(pressPoint);
            if (arcPoints.size() == 3) {
                common.ArcShape arc = new common.ArcShape();
                arc.setLayer(100);
                arc.setStartPoint((Point2D) arcPoints.get(0));
                arc.setEndPoint((Point2D) arcPoints.get(2));
                arc.setMidPoint((Point2D) arcPoints.get(1));
                common.FileUtil.addToLayer(copperMap, arc, drawLayer);
                arcPoints.clear();
            }
        } else if (activeTool == 23) {
            // The text goes at the press point, truncated to whole units, in the current text size
            // on drawLayer.
            String text = javax.swing.JOptionPane.showInputDialog(this, "Text");
            if (text != null && text.length() > 0) {
                common.TextItem item = new common.TextItem(text);
                item.setPosition((int) x, (int) y);
                item.setFontSize(drawSettings.textSize);
                item.setVisible(true);
                common.FileUtil.addToLayer(copperMap, item, drawLayer);
            }
        } else if (activeTool == 24 || activeTool == 25) {
            // Tool 24 uses outlineDraft and tool 25 uses regionDraft; with no draft prepared the
            // press does nothing. A double click arrives as count 1 and then count 2, so its first
            // press adds a point and its second finishes the path.
            common.PathItem draft = activeTool == 24 ? outlineDraft : regionDraft;
            if (draft != null) {
                if (e.getClickCount() >= 2) {
                    finishPath(draft);
                } else {
                    draft.addPoint(x, y);
                }
            }
        } else if (activeTool == 1) {
            // The select tool tries a part first, then a hole; the state is recorded on press,
            // before any drag moves it.
            movingPart = partAt(x, y);
            if (movingPart != null) {
                pushUndoState(104, movingPart);
            } else if ((movingHole = holeAt(x, y)) != null) {
                pushUndoState(106, movingHole);
            }
        }
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
        // Nothing is finished in pan mode, after a right press, or when no press was seen.
        if (mode == 4 || pressPoint == null || javax.swing.SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        double x = snap(toModelX(e.getX()));
        double y = snap(toModelY(e.getY()));
        if (activeTool == 20) {
            // Circle tool: the centre is the press point and the radius runs to the release point;
            // a plain click (radius 0) adds nothing.
            double r = pressPoint.distance(x, y);
            if (r > 0) {
                common.FileUtil.addToLayer(copperMap,
                        new common.CircleShape(100, pressPoint.getX(), pressPoint.getY(), r, r, false), drawLayer);
            }
        } else if (activeTool == 21) {
            // Tool 21: an axis-aligned four-point path from the press corner to the release
            // corner; a drag that keeps either coordinate the same adds nothing.
            if (x != pressPoint.getX() && y != pressPoint.getY()) {
                common.PathItem rect = new common.PathItem();
                rect.addPoint(pressPoint.getX(), pressPoint.getY());
                rect.addPoint(x, pressPoint.getY());
                rect.addPoint(x, y);
                rect.addPoint(pressPoint.getX(), y);
                rect.width = 1;
                rect.setLayer(100);
                common.FileUtil.updatePath(rect);
                common.FileUtil.addToLayer(copperMap, rect, drawLayer);
            }
        }
        // Every release ends any drag or point grab.
        movingPart = null;
        movingHole = null;
        editVertex = -1;
        editNode = null;
        pressPoint = null;
        repaint();
    }

    /**
     * Ends a polyline (tool 24) or polygon (tool 25): on the Board layer it is the board outline,
     * a polygon on a copper layer is a copper area, anything else a shape of its layer.
     */
    void finishPath(common.PathItem draft) {
        // Fewer than two points finish nothing, but the draft is still replaced below.
        if (draft.points.size() >= 2) {
            if (drawLayer == 0) {
                // On layer 0 the path is closed by repeating its first point and becomes the board
                // outline, replacing any old one.
                draft.addPoint(((Point2D) draft.points.get(0)).getX(), ((Point2D) draft.points.get(0)).getY());
                draft.width = 4;
                common.FileUtil.updatePath(draft);
                board.outline = draft;
            } else if (draft == regionDraft && isCopperLayer(drawLayer)) {
                // The area takes the draft's point list itself; the draft is replaced below, so
                // later clicks go into a new list.
                common.SegmentItem area = new common.SegmentItem();
                area.points = draft.points;
                area.pointCount = draft.points.size();
                area.width = 5;
                area.setLayer(draft.getLayer());
                area.filled = true;
                area.closed = true;
                area.groupKey = drawLayer;
                area.endIndex = drawLayer;
                common.FileUtil.updatePath(area);
                if (!trackGroups.containsKey(drawLayer)) {
                    trackGroups.put(drawLayer, new ArrayList());
                }
                ((ArrayList) trackGroups.get(drawLayer)).add(area);
                pushUndoState(100, area);
            } else {
                common.FileUtil.updatePath(draft);
                common.FileUtil.addToLayer(copperMap, draft, drawLayer);
            }
        }
        // A fresh draft of the same shape type takes over, with width 4 for outlines (or after a
        // board outline) and 5 otherwise.
        common.PathItem next = new common.PathItem();
        next.shapeType = draft.shapeType;
        next.width = draft.width == 4 || draft == outlineDraft ? 4 : 5;
        next.setLayer(100);
        if (draft == outlineDraft) {
            outlineDraft = next;
        } else {
            regionDraft = next;
        }
        repaint();
    }

    private static boolean isCopperLayer(int code) {
        // Matches 16 (top), 21 (bottom) and 30, 34, 38 and so on, the first code of each inner run
        // of four, as in conductorShown.
        return code == 16 || code == 21 || code >= 30 && (code - 30) % 4 == 0;
    }

    /**
     * A bend or via within 1 mm of (x, y) in a net whose points are edited.
     */
    TraceNode editableNodeAt(double x, double y) {
        synchronized (traces) {
            for (Iterator it = traces.values().iterator(); it.hasNext();) {
                TraceGroup net = (TraceGroup) it.next();
                // Only nets flagged as editing are searched, and pad nodes (kind 0) are never
                // returned.
                for (int i = 0; net.editing && i < net.tracks.size(); i++) {
                    for (Enumeration en = ((TraceNode) net.tracks.get(i)).nodes(); en.hasMoreElements();) {
                        TraceNode node = (TraceNode) en.nextElement();
                        if (node.kind != 0 && Point2D.distance(node.x, node.y, x, y) <= 1000) {
                            return node;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The copper area that holds (x, y).
     */
    common.SegmentItem copperAt(double x, double y) {
        synchronized (trackGroups) {
            for (Iterator it = trackGroups.values().iterator(); it.hasNext();) {
                ArrayList areas = (ArrayList) it.next();
                for (int i = 0; i < areas.size(); i++) {
                    common.SegmentItem area = (common.SegmentItem) areas.get(i);
                    // Area paths are stored with y negated, as they are painted, so the test uses
                    // -y.
                    if (area.path != null && area.path.contains(x, -y)) {
                        return area;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The line or polygon of a drawing layer that passes within half its width (at least 0.5 mm)
     * of (x, y).
     */
    common.PathItem lineAt(double x, double y) {
        synchronized (copperMap) {
            for (Iterator it = copperMap.values().iterator(); it.hasNext();) {
                common.Layer layer = (common.Layer) it.next();
                for (int i = 0; i < layer.paths.size(); i++) {
                    common.PathItem path = (common.PathItem) layer.paths.get(i);
                    for (int k = 1; k < path.points.size(); k++) {
                        Point2D a = (Point2D) path.points.get(k - 1);
                        Point2D b = (Point2D) path.points.get(k);
                        // The tolerance is half of getLayer(), at least 500, and the points are
                        // compared unflipped.
                        if (Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), x, y) <= Math.max(path.getLayer() / 2,
                                500)) {
                            return path;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The part with a pad (or its origin) within 1.5 mm of (x, y).
     */
    welriren.Part partAt(double x, double y) {
        synchronized (footprints) {
            for (Iterator it = footprints.values().iterator(); it.hasNext();) {
                welriren.Part part = (welriren.Part) it.next();
                if (part.footprint == null) {
                    continue;
                }
                // A part is hit by its origin or any pad within 1500 units (1.5 mm); the first
                // part in map order wins.
                if (Point2D.distance(part.footprint.offsetX, part.footprint.offsetY, x, y) <= 1500) {
                    return part;
                }
                for (int i = 0; i < part.footprint.footprints.size(); i++) {
                    dalvofen.Footprint group = part.footprint.footprints.get(i);
                    for (int j = 0; j < group.pads.size(); j++) {
                        if (ErrorReporter.getPadLocation(part, group.pads.get(j)).distance(x, y) <= 1500) {
                            return part;
                        }
                    }
                }
            }
        }
        return null;
    }

    Hole holeAt(double x, double y) {
        for (int i = 0; i < board.holes.size(); i++) {
            Hole hole = (Hole) board.holes.get(i);
            // A hole is hit within its radius, or within 0.5 mm when its radius is smaller than
            // that.
            if (Point2D.distance(hole.x, hole.y, x, y) <= Math.max(hole.radius, 500)) {
                return hole;
            }
        }
        return null;
    }

    /**
     * The text of a part whose box (font size high, 0.6 font size a character wide, turned with
     * the part and the text) holds (x, y), with its part; null when there is none.
     */
    TreeItem textAt(double x, double y) {
        synchronized (footprints) {
            for (Iterator it = footprints.values().iterator(); it.hasNext();) {
                welriren.Part part = (welriren.Part) it.next();
                if (part.footprint == null) {
                    continue;
                }
                // The mouse point is turned into the part's own frame by undoing its offset and
                // rotation, then into each text's frame, so the box test can stay axis-aligned.
                Point2D local = common.FileUtil.rotatePoint(x - part.footprint.offsetX,
                        y - part.footprint.offsetY, 0, 0, -part.footprint.rotation);
                for (Iterator li = part.footprint.layers.values().iterator(); li.hasNext();) {
                    ArrayList texts = ((common.Layer) li.next()).texts;
                    for (int i = 0; i < texts.size(); i++) {
                        common.TextItem text = (common.TextItem) texts.get(i);
                        Point2D p = common.FileUtil.rotatePoint(local.getX(), local.getY(), text.x, text.y,
                                -text.getRotation());
                        double size = text.getFontSize();
                        // Example: font size 1000 and the text "R12" give a box 1800 wide and 1000
                        // high, starting at the text position.
                        double width = size * 0.6 * text.getText().length();
                        if (new Rectangle2D.Double(text.x, text.y, width, size).contains(p)) {
                            return new TreeItem(part, text);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Right click: the menu of the part text, part, trace, copper area, line or hole under the
     * mouse.
     */
    private void showPopup(MouseEvent e, double x, double y) {
        javax.swing.JPopupMenu menu = new javax.swing.JPopupMenu();
        welriren.Part part = partAt(x, y);
        Hole hole;
        // Targets are tried in this order: part text, part, trace, copper area, line, hole; only
        // the first one found gets a menu.
        TreeItem text = textAt(x, y);
        String unit = unitMode == 0 ? "(mm)" : "(mil)";
        if (text != null) {
            selection.treeItems.clear();
            selection.treeItems.add(text);
            TextMenuListener listener = new TextMenuListener(this, selection);
            String[] items = { "Rename Ref", "Change text size", "Rotate value" };
            for (int i = 0; i < items.length; i++) {
                javax.swing.JMenuItem item = new javax.swing.JMenuItem(items[i]);
                item.addActionListener(listener);
                menu.add(item);
            }
        } else if (part != null) {
            // The Glue check item shows the footprint's glued flag and is put after "Rotate value"
            // (index 3).
            javax.swing.JCheckBoxMenuItem glue = new javax.swing.JCheckBoxMenuItem("Glue", part.footprint.glued);
            PartMenuListener listener = new PartMenuListener(this, part, part.footprint, glue);
            String[] items = { "Place to TOP", "Place to BOTTOM", "Rotate 90", "Rotate value", "Rename Ref",
                    "View DataSheet", "Replace", "Copy", "Delete" };
            for (int i = 0; i < items.length; i++) {
                javax.swing.JMenuItem item = new javax.swing.JMenuItem(items[i]);
                item.addActionListener(listener);
                menu.add(item);
                if (i == 3) {
                    glue.addActionListener(listener);
                    menu.add(glue);
                }
            }
        } else if (traceAt(x, y) != null) {
            TraceNode node = traceAt(x, y);
            selection.traces.clear();
            selection.traces.add(node);
            TraceMenuListener listener = new TraceMenuListener(this, node, unit);
            ArrayList items = new ArrayList();
            items.add("Top");
            items.add("Bottom");
            // Top and Bottom are followed by layerCount - 2 inner items, with a space before
            // numbers under 10: layerCount 4 gives "Inner 0" and "Inner 1".
            for (int i = 0; i < layerCount - 2; i++) {
                items.add((i < 10 ? "Inner " : "Inner") + i);
            }
            items.add("Width");
            items.add("Edit points");
            items.add("Delete");
            for (int i = 0; i < items.size(); i++) {
                javax.swing.JMenuItem item = new javax.swing.JMenuItem((String) items.get(i));
                item.addActionListener(listener);
                menu.add(item);
            }
            javax.swing.JMenuItem addPoint = new javax.swing.JMenuItem("Add point");
            // "Add point" keeps the model position of the click.
            addPoint.addActionListener(new PointAddListener(this, selection, x, y));
            menu.add(addPoint);
        } else if (copperAt(x, y) != null) {
            ObjectMenuListener listener = new ObjectMenuListener(this, copperAt(x, y));
            String[] items = { "Edit points", "Properties", "Glue", "Unglue", "Delete" };
            for (int i = 0; i < items.length; i++) {
                javax.swing.JMenuItem item = new javax.swing.JMenuItem(items[i]);
                item.addActionListener(listener);
                menu.add(item);
            }
        } else if (lineAt(x, y) != null) {
            // The line is kept in board.current so the menu's actions can use it.
            board.current = lineAt(x, y);
            LineMenuListener listener = new LineMenuListener(this, board.current, unit);
            String[] items = { "Edit points", "Line Width", "Glue", "Unglue", "Delete" };
            for (int i = 0; i < items.length; i++) {
                javax.swing.JMenuItem item = new javax.swing.JMenuItem(items[i]);
                item.addActionListener(listener);
                menu.add(item);
            }
        } else if ((hole = holeAt(x, y)) != null) {
            HoleMenuListener listener = new HoleMenuListener(this, unit, unitMode, hole);
            String[] items = { "Set hole dia " + unit, "Set center position (X,Y)", "Glue", "Unglue", "Delete" };
            for (int i = 0; i < items.length; i++) {
                javax.swing.JMenuItem item = new javax.swing.JMenuItem(items[i]);
                item.addActionListener(listener);
                menu.add(item);
            }
        } else {
            // With nothing under the mouse, no menu is shown.
            return;
        }
        menu.show(this, e.getX(), e.getY());
    }

    /**
     * Puts the part being placed on the board at (x, y), with the first free reference number of
     * its prefix, shown by its reference text.
     */
    void placePart(welriren.Part part, double x, double y) {
        // Numbers start at 1 and rise past any key already in use: with R1 and R2 placed, a new R
        // part becomes R3.
        if (part.number < 1) {
            part.number = 1;
        }
        while (footprints.containsKey(part.reference + part.number)) {
            part.number++;
        }
        // The footprint's reference text is renamed before the part is stored under its key.
        TreeModelChangeListener.renameRef(part.footprint, part.reference + part.number);
        part.footprint.offsetX = x;
        part.footprint.offsetY = y;
        footprints.put(part.reference + part.number, part);
        pushUndoState(102, part);
        // Placing is one-shot: the placer is emptied and the select tool comes back.
        placer.parts.clear();
        placingPart = null;
        setActiveTool(1);
        repaint();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        // The pan cursor is shown only in pan mode; otherwise the default cursor is used.
        if (mode == 4 && cursor != null) {
            setCursor(cursor);
        } else {
            setCursor(null);
        }
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Zooms about the mouse position.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        double x = toModelX(e.getX());
        double y = toModelY(e.getY());
        // Each wheel notch up zooms in by 1.25 and each notch down zooms out by 0.8, kept between
        // 0.0005 and 1.0 pixels per unit (0.5 to 1000 px per mm).
        double factor = e.getWheelRotation() < 0 ? 1.25 : 0.8;
        scale = Math.max(0.0005, Math.min(1.0, scale * factor));
        // The offset is recomputed so the model point under the mouse stays under it. Example:
        // going from scale 0.01 to 0.0125 at screen x 120 over model 10000, offsetX becomes 120 -
        // 125 = -5.
        offsetX = e.getX() - x * scale;
        offsetY = e.getY() + y * scale;
        repaint();
    }
}
