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
    /** 0 mm, 1 mil, for the value prompts of the popups. */
    public int owner;
    public int unitMode;
    /** 3 normal, 4 pan. */
    public int mode = 3;
    public Cursor cursor;
    public common.CircleShape shapeDraft;
    public common.PathItem pathDraft;
    public common.ArcShape figureDraft;
    public common.PathItem outlineDraft;
    public common.PathItem regionDraft;
    public UndoManager undoManager = new UndoManager();
    public Vector history = new Vector();

    int activeTool = 1;
    int drawLayer = -1;
    int gridSpacing = 5000;
    int snapSize = 200;
    /** Pixels per thousandth of a millimetre. */
    double scale = 0.01;
    /** Screen position of the model origin. */
    double offsetX = 20;
    double offsetY = 720;
    private int dragX, dragY;

    private JTextField xField, yField, snapField, modeField;

    public BoardPanel(JTextField x, JTextField y, JTextField snap, JTextField mode) {
        xField = x;
        yField = y;
        snapField = snap;
        modeField = mode;
        layerPolicy.layers = layerList;
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
    }

    /**
     * Removes everything from the board. The maps are cleared in place.
     */
    void clearBoard() {
        footprints.clear();
        traces.clear();
        trackGroups.clear();
        copperMap.clear();
        board.outline = null;
        board.holes.clear();
        board.selection.clear();
        repaint();
    }

    void setActiveTool(int tool) {
        activeTool = tool;
        if (modeField != null) {
            modeField.setText(toolName(tool));
        }
    }

    private static String toolName(int tool) {
        switch (tool) {
        case 1: return "Select";
        case ORIGIN_TOOL: return "Origin";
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

    void recordAction(int tool) {
        // TODO: point editing of lines and copper areas (issue 18)
    }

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

    void afterImport() {
        // TODO: lay out the imported parts and build the ratsnest (issue 16)
    }

    void refreshNets() {
        // TODO: net connectivity and ratsnest of the routed traces (issue 19)
    }

    void refreshView() {
        // TODO: recompute the routed traces (issue 19)
    }

    void pushUndoState(int kind, Object target) {
        // TODO: undo records of board edits (issue 18)
    }

    void recordEdit(int kind, common.PathItem path) {
        // TODO: undo records of board edits (issue 18)
    }

    String buildComponentText() {
        // TODO: design file blocks (issue 15)
        return "";
    }

    String buildNetText() {
        // TODO: design file blocks (issue 15)
        return "";
    }

    String buildTraceText() {
        // TODO: design file blocks (issue 15)
        return "";
    }

    String buildPolygonText() {
        // TODO: design file blocks (issue 15)
        return "";
    }

    String buildCircleList() {
        // TODO: design file blocks (issue 15)
        return "";
    }

    String buildArcList() {
        // TODO: design file blocks (issue 15)
        return "";
    }

    String buildTextList() {
        // TODO: design file blocks (issue 15)
        return "";
    }

    // ---- popup actions ----

    static void removeHole(BoardPanel board, Hole hole) {
        // TODO: hole popup (issue 18)
    }

    static void removePart(BoardPanel board, welriren.Part part) {
        // TODO: part popup (issue 18)
    }

    static void removeSegment(BoardPanel board, common.SegmentItem segment) {
        // TODO: copper popup (issue 18)
    }

    static void replacePart(BoardPanel board, welriren.Part part) {
        // TODO: part popup (issue 18)
    }

    static void copyPart(BoardPanel board, welriren.Part part) {
        // TODO: part popup (issue 18)
    }

    static void partRot90(BoardPanel board, welriren.Part part) {
        // TODO: part popup (issue 18)
    }

    static void setSelection(BoardPanel board) {
        // TODO: copper popup (issue 18)
    }

    static void positionTrace(BoardPanel board, TraceNode node) {
        // TODO: trace popup (issue 19)
    }

    static void beginTraceEdit(BoardPanel board) {
        // TODO: trace popup (issue 19)
    }

    // ---- coordinates ----

    double toModelX(int x) {
        return (x - offsetX) / scale;
    }

    double toModelY(int y) {
        return (offsetY - y) / scale;
    }

    double snap(double value) {
        return Math.rint(value / snapSize) * snapSize;
    }

    private String formatLength(double value) {
        if (unitMode == 0) {
            return common.FileUtil.formatNumber(value / 1000.0, 3);
        }
        return common.FileUtil.formatNumber(value / 25.4, 1);
    }

    // ---- painting ----

    private Color colorOf(int code) {
        for (int i = 0; i < layerList.size(); i++) {
            common.DrawItem layer = (common.DrawItem) layerList.get(i);
            if (layer.code == code) {
                return layer.visible ? layer.color : null;
            }
        }
        return null;
    }

    private boolean conductorShown(int code) {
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
        paintGrid(g);
        AffineTransform screen = g.getTransform();
        g.translate(offsetX, offsetY);
        g.scale(scale, scale);
        AffineTransform model = g.getTransform();
        paintCopper(g);
        paintShapes(g);
        paintParts(g);
        g.setTransform(model);
        paintTraces(g);
        paintHoles(g);
        paintOutline(g);
        paintMarkers(g);
        g.setTransform(screen);
    }

    private void paintGrid(Graphics2D g) {
        double step = gridSpacing * scale;
        if (step < 6) {
            return;
        }
        g.setColor(Color.darkGray);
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
            g.draw(new Ellipse2D.Double(hole.x - hole.radius, -hole.y - hole.radius, 2 * hole.radius,
                    2 * hole.radius));
        }
    }

    private void paintShapes(Graphics2D g) {
        if (!layerVisibility.lineText) {
            return;
        }
        synchronized (copperMap) {
            for (Iterator it = copperMap.keySet().iterator(); it.hasNext();) {
                Integer code = (Integer) it.next();
                Color color = colorOf(code);
                if (color == null) {
                    continue;
                }
                common.DrawItem style = new common.DrawItem(color, true, code);
                common.FileUtil.drawItem(g, style, (common.Layer) copperMap.get(code), scale);
            }
        }
    }

    private void paintCopper(Graphics2D g) {
        synchronized (trackGroups) {
            for (Iterator it = trackGroups.keySet().iterator(); it.hasNext();) {
                Integer code = (Integer) it.next();
                Color color = colorOf(code);
                if (color == null || !conductorShown(code)) {
                    continue;
                }
                ArrayList areas = (ArrayList) trackGroups.get(code);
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
        AffineTransform model = g.getTransform();
        synchronized (footprints) {
            for (Iterator it = footprints.values().iterator(); it.hasNext();) {
                welriren.Part part = (welriren.Part) it.next();
                dalvofen.FootprintData fp = part.footprint;
                if (fp == null) {
                    continue;
                }
                if (fp.side == 0 && !layerVisibility.footprintTop || fp.side != 0 && !layerVisibility.footprintBottom) {
                    continue;
                }
                g.setTransform(model);
                g.translate(fp.offsetX, -fp.offsetY);
                g.rotate(-Math.toRadians(fp.rotation));
                synchronized (fp.layers) {
                    for (Iterator li = fp.layers.keySet().iterator(); li.hasNext();) {
                        Integer code = (Integer) li.next();
                        Color color = colorOf(code);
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
        double w = layer.width > 0 ? layer.width : layer.diameter;
        double h = layer.height > 0 ? layer.height : layer.diameter;
        Shape shape;
        if (layer.shape == 0) {
            shape = new Ellipse2D.Double(-layer.diameter / 2, -layer.diameter / 2, layer.diameter, layer.diameter);
        } else if (layer.shape == 1) {
            shape = new Rectangle2D.Double(-w / 2, -h / 2, w, h);
        } else {
            double r = Math.min(w, h);
            shape = new RoundRectangle2D.Double(-w / 2, -h / 2, w, h, r, r);
        }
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
                        if (parent != null && color != null && conductorShown(node.layer)) {
                            g.setColor(color);
                            g.setStroke(new BasicStroke((float) node.width, BasicStroke.CAP_ROUND,
                                    BasicStroke.JOIN_ROUND));
                            g.draw(new Line2D.Double(node.x, -node.y, parent.x, -parent.y));
                        }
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

    private void paintMarkers(Graphics2D g) {
        g.setColor(Color.magenta);
        g.setStroke(new BasicStroke((float) (2 / scale)));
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
        double x = snap(toModelX(e.getX()));
        double y = snap(toModelY(e.getY()));
        if (xField != null) {
            xField.setText(formatLength(x));
            yField.setText(formatLength(y));
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (mode == 4) {
            offsetX += e.getX() - dragX;
            offsetY += e.getY() - dragY;
            dragX = e.getX();
            dragY = e.getY();
            repaint();
        }
        mouseMoved(e);
    }

    public void mousePressed(MouseEvent e) {
        dragX = e.getX();
        dragY = e.getY();
        if (activeTool == ORIGIN_TOOL && mode != 4) {
            offsetX += snap(toModelX(e.getX())) * scale;
            offsetY -= snap(toModelY(e.getY())) * scale;
            setActiveTool(1);
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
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
        double factor = e.getWheelRotation() < 0 ? 1.25 : 0.8;
        scale = Math.max(0.0005, Math.min(1.0, scale * factor));
        offsetX = e.getX() - x * scale;
        offsetY = e.getY() + y * scale;
        repaint();
    }
}
