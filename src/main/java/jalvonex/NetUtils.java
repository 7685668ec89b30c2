package jalvonex;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

import common.ComponentUtils;
import common.DrawItem;
import common.FileUtil;
import cytavel.Pin;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;
import welriren.Part;

/**
 * The bus tool of a sheet and the static net and bus helpers. A bus is a tree of SchematicNode
 * corners under bus.location; every parent-child pair is one straight bus segment. bus.nodes maps
 * a key to the point where a wire taps the bus (the wire's bus end keeps that key in groupId),
 * and bus.segments lists the signal names the bus carries. While a bus is drawn,
 * cornerNode -> midNode -> endNode is its open leg, as startPoint -> midPoint -> endPoint is for
 * a wire in SchematicEditor.
 */
public final class NetUtils {

    /** The sheet's own bus map, keyed by bus.fromIndex. */
    Map buses;
    ComponentUtils settings;
    /** The bus being drawn; it is not in the map until addBus. */
    Bus bus = new Bus();
    ComponentModel selection = new ComponentModel();
    SchematicNode cornerNode = new SchematicNode();
    SchematicNode midNode = new SchematicNode();
    SchematicNode endNode = new SchematicNode();
    ArrayList entries = new ArrayList();

    public NetUtils(Map buses, ComponentUtils settings) {
        this.buses = buses;
        this.settings = settings;
    }

    /**
     * Starts a new bus at (x, y): its root is the corner, and the mid and end nodes of the open
     * leg sit on the same point.
     */
    public final void startBus(double x, double y) {
        this.bus = new Bus();
        this.cornerNode = new SchematicNode(x, y, -1, "-1");
        this.bus.location = this.cornerNode;
        this.midNode = new SchematicNode(x, y, -1, "-1");
        this.endNode = new SchematicNode(x, y, -1, "-1");
        this.cornerNode.addChild(this.midNode);
        this.midNode.addChild(this.endNode);
    }

    /**
     * Draws every stored bus, and the bus being drawn while the tool is in mode 95, with y
     * negated as the wires are. A selected bus takes the layer's selected colour.
     */
    public final void draw(Graphics2D g, DrawItem layer) {
        for (Integer key : (Set<Integer>) this.buses.keySet()) {
            drawBus(g, layer, (Bus) this.buses.get(key));
        }
        if (this.settings != null && this.settings.mode == 95 && !this.buses.containsValue(this.bus)) {
            drawBus(g, layer, this.bus);
        }
    }

    private static void drawBus(Graphics2D g, DrawItem layer, Bus b) {
        g.setColor(b.selected ? layer.selectedColor : layer.color);
        g.setStroke(new BasicStroke(10.0f, 1, 1));
        Enumeration nodes = b.location.enumerateDescendants();
        while (nodes.hasMoreElements()) {
            SchematicNode node = (SchematicNode) nodes.nextElement();
            SchematicNode parent = node.getParent();
            if (parent != null) {
                g.draw(new Line2D.Double(parent.posX, -parent.posY, node.posX, -node.posY));
            }
        }
        g.setStroke(new BasicStroke(1.0f, 1, 1));
        g.setFont(new Font("LucidaSans", 0, b.label.getFontSize()));
        g.drawString(b.label.getText(), (float) (b.location.posX + b.label.x),
                (float) -(b.location.posY + b.label.y + b.labelOffset));
    }

    /**
     * Marks each wire tap of every bus with a dot, and the bus segment picked last
     * (SchematicState) with a line in the selected colour.
     */
    public final void drawSelection(Graphics2D g, DrawItem layer, double tolerance) {
        double size = 4.0 / tolerance;
        g.setColor(layer.selectedColor);
        for (Integer key : (Set<Integer>) this.buses.keySet()) {
            Bus b = (Bus) this.buses.get(key);
            for (Object k : b.nodes.keySet()) {
                Point2D p = (Point2D) b.nodes.get(k);
                g.fill(new Ellipse2D.Double(p.getX() - size, -p.getY() - size, 2 * size, 2 * size));
            }
        }
        if (SchematicState.activeContext != null && SchematicState.activeContext.selected
                && SchematicState.primaryStyle != null && SchematicState.secondaryStyle != null) {
            SchematicNode a = SchematicState.primaryStyle;
            SchematicNode b = SchematicState.secondaryStyle;
            g.draw(new Line2D.Double(a.posX, -a.posY, b.posX, -b.posY));
        }
    }

    /**
     * One block per stored bus, as schematic.parseBusList reads it back: "<Bus>", the header
     * "fromIndex,label,fontSize,labelX,labelY", the corners "order,x,y" joined by ':', the tap
     * table "key,x,y,..." or NULL, the signal names joined by ',' or NULL, the links
     * "child,parent" joined by ':' (nodes numbered by first appearance, as in the wire text),
     * then "</Bus>". Blocks are joined by newlines; no buses give "".
     */
    public final String toText() {
        String s = "";
        for (Integer key : (Set<Integer>) this.buses.keySet()) {
            s = s + busText((Bus) this.buses.get(key)) + "\n";
        }
        if (s.endsWith("\n")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static String busText(Bus b) {
        ArrayList list = new ArrayList();
        String edges = "";
        Enumeration nodes = b.location.enumerateDescendants();
        while (nodes.hasMoreElements()) {
            SchematicNode node = (SchematicNode) nodes.nextElement();
            int n = list.indexOf(node);
            if (n == -1) {
                list.add(node);
                n = list.size() - 1;
            }
            SchematicNode parent = node.getParent();
            if (parent != null) {
                int p = list.indexOf(parent);
                if (p == -1) {
                    list.add(parent);
                    p = list.size() - 1;
                }
                edges = edges + n + "," + p + ":";
            }
        }
        if (edges.endsWith(":")) {
            edges = edges.substring(0, edges.length() - 1);
        }
        String nodeText = "";
        for (int i = 0; i < list.size(); i++) {
            SchematicNode node = (SchematicNode) list.get(i);
            nodeText = nodeText + node.order + "," + node.posX + "," + node.posY + ":";
        }
        if (nodeText.endsWith(":")) {
            nodeText = nodeText.substring(0, nodeText.length() - 1);
        }
        String taps = "";
        for (Object k : b.nodes.keySet()) {
            Point2D p = (Point2D) b.nodes.get(k);
            taps = taps + k + "," + p.getX() + "," + p.getY() + ",";
        }
        taps = taps.length() > 0 ? taps.substring(0, taps.length() - 1) : "NULL";
        String names = "";
        for (int i = 0; i < b.segments.size(); i++) {
            names = names + b.segments.get(i) + ",";
        }
        names = names.length() > 0 ? names.substring(0, names.length() - 1) : "NULL";
        return "<Bus>\n" + b.fromIndex + "," + b.label.getText() + "," + b.label.getFontSize() + ","
                + b.label.x + "," + b.label.y + "\n" + nodeText + "\n" + taps + "\n" + names + "\n"
                + edges + "\n</Bus>";
    }

    /**
     * Picks the first bus segment within 4 / scale of (x, y): it goes to SchematicState (bus,
     * upper end, lower end), one SchematicState is added to sel.busses and the bus is marked
     * selected. Gives 1 for a hit, else 0.
     */
    public static int selectBuses(double x, double y, Map buses, ComponentModel sel, double scale) {
        for (Integer key : (Set<Integer>) buses.keySet()) {
            Bus b = (Bus) buses.get(key);
            Enumeration nodes = b.location.enumerateDescendants();
            while (nodes.hasMoreElements()) {
                SchematicNode node = (SchematicNode) nodes.nextElement();
                SchematicNode parent = node.getParent();
                if (parent == null) {
                    continue;
                }
                Line2D line = new Line2D.Double(parent.posX, parent.posY, node.posX, node.posY);
                if (line.ptSegDist(x, y) < 4.0 / scale) {
                    SchematicState.activeContext = b;
                    SchematicState.primaryStyle = parent;
                    SchematicState.secondaryStyle = node;
                    sel.busses.add(new SchematicState());
                    b.selected = true;
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Stores the bus under the lowest free key and makes that key its fromIndex.
     */
    public static void addBus(Map buses, Bus b) {
        for (int i = 0; i <= buses.size(); i++) {
            if (!buses.containsKey(i)) {
                b.fromIndex = i;
                buses.put(i, b);
                return;
            }
        }
    }

    /**
     * Tidies every bus: a zero-length segment is dropped (its children move up to the parent),
     * a corner between two segments on one line is dropped, and a bus left without a segment is
     * removed. fromIndex is set to the bus's key again.
     */
    public static void normalize(Map buses) {
        ArrayList keys = new ArrayList(buses.keySet());
        for (int i = 0; i < keys.size(); i++) {
            Bus b = (Bus) buses.get(keys.get(i));
            boolean changed = true;
            while (changed) {
                changed = false;
                Enumeration nodes = b.location.enumerateDescendants();
                while (nodes.hasMoreElements()) {
                    SchematicNode node = (SchematicNode) nodes.nextElement();
                    SchematicNode parent = node.getParent();
                    if (parent == null) {
                        continue;
                    }
                    if (node.posX == parent.posX && node.posY == parent.posY) {
                        node.removeFromParent();
                        while (node.getChildCount() > 0) {
                            SchematicNode child = node.getChild(0);
                            child.removeFromParent();
                            parent.addChild(child);
                        }
                        changed = true;
                        break;
                    }
                    SchematicNode grand = parent.getParent();
                    if (grand != null && parent.getChildCount() == 1
                            && ((node.posX == parent.posX && parent.posX == grand.posX)
                            || (node.posY == parent.posY && parent.posY == grand.posY))) {
                        parent.removeFromParent();
                        node.removeFromParent();
                        grand.addChild(node);
                        changed = true;
                        break;
                    }
                }
            }
            if (b.location.getChildCount() == 0) {
                buses.remove(keys.get(i));
            } else {
                b.fromIndex = ((Integer) keys.get(i)).intValue();
            }
        }
    }

    /**
     * True when a wire taps the bus on the segment from start to end; such a segment must stay.
     */
    public static boolean hasConnection(Bus b, SchematicNode end, SchematicNode start) {
        Line2D line = new Line2D.Double(start.posX, start.posY, end.posX, end.posY);
        for (Object k : b.nodes.keySet()) {
            if (line.ptSegDist((Point2D) b.nodes.get(k)) < 1.0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the segment p -> n is the whole bus: p is the root with n its only child, and n
     * has no children. Taking such a segment away leaves nothing of the bus.
     */
    public static boolean isTerminalSegment(Bus b, SchematicNode n, SchematicNode p) {
        return n.getChildCount() == 0 && p == b.location && p.getChildCount() == 1;
    }

    /**
     * Puts the fields of from into the live net to (by reference), so the map keeps its object.
     */
    public static void copySymbol(Symbol from, Symbol to) {
        to.ordinal = from.ordinal;
        to.group = from.group;
        to.text = from.text;
        to.location = from.location;
        to.line = from.line;
        to.selected = from.selected;
    }

    /**
     * The number of the pin of a used gate whose point is within 4 / tolerance of (x, y); hit
     * then holds the unit and gate index and the pin. "-1" when no pin is there.
     */
    public static String findPinName(Part part, double x, double y, ComponentModel hit, double tolerance) {
        if (part.symbol == null) {
            return "-1";
        }
        ArrayList units = part.symbol.units;
        for (int i = 0; i < units.size(); i++) {
            ArrayList items = ((SymbolGroup) units.get(i)).items;
            for (int j = 0; j < items.size(); j++) {
                SymbolItem item = (SymbolItem) items.get(j);
                if (!item.showName) {
                    continue;
                }
                for (int k = 0; k < item.shapes.size(); k++) {
                    Pin pin = (Pin) item.shapes.get(k);
                    String name = pin.pinNumber.getText();
                    Point2D p = FileUtil.pinPosition(part.symbol, name);
                    if (p != null && p.distance(x, y) < 4.0 / tolerance) {
                        hit.unitIndex = i;
                        hit.itemIndex = j;
                        hit.symbolState = pin;
                        return name;
                    }
                }
            }
        }
        return "-1";
    }
}
