/*
 * An interactive schematic canvas. It paints the page outline, a grid, part symbols, wires, buses,
 * draft shapes and probe labels, and it turns mouse and key events into edits. The edit behaviour
 * is chosen by state.mode and state.step. On a mouse press, selectAt hit-tests everything into
 * three containers: document, selection and textSelection. The first drag then switches mode
 * according to what was hit, and later drags move it. On release the nets or buses are tidied and
 * the mode goes back to 1. The parts, nets and buses maps are handed to the wire and bus helpers
 * when they are built. Before changing a part or net, recordEdit stores deep-copy snapshots in the
 * shared history and undo manager, which Ctrl+Z and Ctrl+Y then replay.
 */
package jalvonex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import common.ArcShape;
import common.CircleShape;
import common.DrawItem;
import common.DrawingPanel;
import common.FileUtil;
import common.PathItem;
import common.SymbolFile;
import common.TextItem;
import welriren.ComponentTypeNames;
import welriren.Part;
import welriren.PartContext;
import sim.ProbeLabel;
import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolEntry;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;
import cytavel.SymbolLists;

/**
 * Canvas of the schematic editor. Parts, nets and buses live in maps keyed by Integer id. Mouse
 * and keyboard events drive a tool mode held in state.mode and a phase held in state.step.
 */
public final class SchematicPanel extends DrawingPanel implements KeyListener {

    /**
     * Read once, by the pageBounds initializer below. Field initializers run in order, so
     * assigning a new value later does not change pageBounds.
     */
    public String anchorCell = "A3";
    /** False while the sheet is handed to the printer. */
    boolean onScreen = true;
    /**
     * drawScene draws this as the gray page outline, and its width and height bound the grid
     * loops.
     */
    Rectangle2D pageBounds = FileUtil.readPageSize(anchorCell);
    /**
     * When false, drawScene skips the grid dots but still draws the page outline and all items.
     */
    public boolean gridVisible = true;
    /**
     * Set as the current font in paint just before the probe labels are drawn.
     */
    private Font labelFont = new Font("LucidaSans", Font.PLAIN, 70);
    /**
     * Maps a part id to its Part. Wire nodes point at a part through SchematicNode.id, and
     * placePart stores each new part under the lowest unused key.
     */
    Map parts = Collections.synchronizedMap(
            new HashMap<>()); //collection of parts inside schematic
    /**
     * Maps a net id to a Symbol whose location is the root of a SchematicNode tree. Each
     * parent-to-child pair in that tree is one drawn wire segment, as wireSelector shows.
     */
    Map nets = Collections.synchronizedMap(
            new HashMap<>()); //collection of netlist inside schematic
    /**
     * Maps a bus id to its Bus. A wire node with pinIndex 2 refers to a bus through refId and to
     * one of that bus's nodes through groupId, as selectInRectangle reads them.
     */
    Map buses = Collections.synchronizedMap(
            new HashMap<>()); //collection of buses inside schematic
    /**
     * Holds the ProbeLabel entries built by addLabels; paint draws them in red after the scene.
     */
    private ArrayList labelTexts = new ArrayList<>();
    /**
     * Set by startPlacingPart or loadPart and drawn by drawScene as a preview. placePart
     * deep-copies it on every drop, so one template can be placed many times.
     */
    public Part selectedPart = null; //the part waiting to be placed
    /**
     * Built with the bus map and editor state; its cornerNode, midNode and endNode form the leg
     * that follows the pointer while a bus is being drawn.
     */
    NetUtils busTool = new NetUtils(buses, state); //bus drawing logic
    /**
     * Receives the nets, buses and parts maps. The constructor then gives it this panel's undo
     * manager and history, so wire edits join the same undo chain as recordEdit.
     */
    SchematicEditor wireTool = new SchematicEditor(nets, buses, parts); //wire drawing logic
    /**
     * Replaced with a fresh instance on every selectAt, reset and deletion. Its anchorC and
     * anchorD fields hold the two ends of the picked wire segment, drawOptions holds that
     * segment's net and hoverIndex holds the net id.
     */
    public ComponentModel selection =
            new ComponentModel(); //structure for storing selected items
    /**
     * Filled by partSelector with SymbolEntry hits in three lists: arcs, lines and pins.
     * mouseDragged moves each list in its own mode.
     */
    public SymbolLists textSelection =
            new SymbolLists(); //structure for storing selected text items
    /**
     * One popup is reused by every menu builder. Each builder calls removeAll first, so items from
     * an earlier menu never linger.
     */
    private JPopupMenu popupMenu3 = new JPopupMenu();
    /**
     * Replaced whenever a menu is built, so the listener always acts on the part or selection that
     * menu was opened for.
     */
    private ActionListener menuListener; //context menu
    /**
     * Shown after Ctrl+W switches to mode 92.
     */
    public Cursor penCursor = null;
    /**
     * Shown while switchTool puts the panel in phase 4.
     */
    public Cursor wireCursor = null;
    /**
     * Saved by F1 just before phase 4 starts, and restored by switchTool when it leaves that
     * phase.
     */
    private Cursor previousCursor = null;
    /**
     * The initializer's empty list is replaced in the constructor by FileUtil.getLibraryFiles().
     */
    ArrayList undoStates = new ArrayList<>();

    /**
     * The panel is its own mouse, motion and key listener. Wheel events go to a
     * MouseWheelZoomListener. It must be focusable for keyPressed to receive shortcuts.
     */
    public SchematicPanel() {
        new Ellipse2D.Double(0.0, 0.0, 10.0, 10.0);
        new DefaultListModel<>();
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(new MouseWheelZoomListener(this));
        addKeyListener(this);
        setFocusable(true);
        requestFocus();
        // Mode 1 is the mode in which a left press simply runs selectAt. Step 3 is the phase that
        // the wire-following and wire-dragging branches require.
        state.mode = 1;
        state.step = 3;
        this.setBackground(Color.white);
        state.gridHeight = 100;
        state.pageWidth = 100.0;
        state.pageHeight = 8000.0;
        // Both assignments must happen before any wire edit, otherwise wire changes would not
        // reach this panel's undo stack.
        wireTool.undoManager = undoManager;
        wireTool.edits = history;
        undoStates = FileUtil.getLibraryFiles();
    }

    /**
     * Mode 4 enters phase 4 and shows wireCursor. Any other value returns to phase 3 and restores
     * the cursor F1 saved. While the step is 4, the step-3 branches in mouseMoved and mouseDragged
     * are skipped.
     */
    @Override
    public final void switchTool(int mode) {
        if (mode == 4) {
            setPhase(mode);
            setCursor(wireCursor);
            return;
        }
        //switch back to previous cursor
        setPhase(3);
        setCursor(previousCursor);
    }

    /**
     * Returns the editor to mode 1 and phase 3, drops every draft shape and hit container, and
     * unselects all layers, part items and wire nodes. It then lets the wire tool tidy its nets.
     * Escape, a right press in modes 92 and 109, the end of a text drag, Ctrl+W and
     * deleteSelection all use it.
     */
    public final void reset() {
        setTool(1);
        setCursor(null);
        setPhase(3);
        draftArc = null;
        draftCircle = null;
        draftPolyline = null;
        draftShape = null;
        draftRectangle = null;

        // A new SymbolFile discards the document hits left by the last selectAt.
        document = new SymbolFile();
        selection = new ComponentModel();
        this.utils.rect = null;
        this.selectedPart = null;
        FileUtil.setAllSelected(itemsByLayer, false);

        // Items with showName set lose showValue. selectPartsInRectangle sets that flag on hits
        // and movePartWithWires requires it before it moves anything, so clearing it leaves no
        // part marked.
        for (Integer item : (Set<Integer>) this.parts.keySet()) {
            Part part = (Part) this.parts.get(item);
            ComponentSymbol component = part.symbol;
            ArrayList groups = component.units;
            int count = groups.size();
            for (int j = 0; j < count; j++) {
                SymbolGroup group = (SymbolGroup) groups.get(j);
                ArrayList itemArray = group.items;
                for (int k = 0; k < itemArray.size(); k++) {
                    SymbolItem si = (SymbolItem) itemArray.get(k);
                    if (si.showName) {
                        si.showValue = false;
                    }
                }
            }
        }

        // Clears the selected flag that wireSelector and selectInRectangle set on wire nodes.
        for (Integer netItem : (Set<Integer>) this.nets.keySet()) {
            Symbol net = (Symbol) this.nets.get(netItem);
            Enumeration enu = net.location.enumerateDescendants();
            while (enu.hasMoreElements()) {
                SchematicNode u = (SchematicNode) enu.nextElement();
                u.selected = false;
            }
        }
        // Any half-drawn wire is dropped and the nets are tidied, so a reset never leaves a wire
        // in its drawing state.
        this.wireTool.resetDrawing();
        this.wireTool.cleanUp();
        this.wireTool.simplifyNets();

        this.repaint();
    }

    /**
     * Painting order sets stacking: page outline, grid, then draw items from the last index to the
     * first, so index 0 ends up on top, then drafts, then the red selection rectangle. For each
     * visible item every part symbol is painted with that item. With three visible items, each
     * symbol therefore goes through drawSymbol three times.
     */
    public final void drawScene(Graphics2D g2d, double scale) {
        g2d.setColor(Color.gray);
        g2d.draw(pageBounds);
        // One Line2D is reused for every grid dot rather than allocating one per dot.
        Line2D line = new Line2D.Double();
        pageBounds.getHeight();
        //draw grid
        if (gridVisible) {
            // Rows step by state.gridWidth, which must be positive for the loops to advance. For
            // example, a page 4000 units tall with gridWidth 100 gives 40 rows of dots.
            for (int i = 0; i < pageBounds.getHeight(); i += state.gridWidth) {
                new BasicStroke();
                for (int j = 0; j < pageBounds.getWidth(); j += state.gridWidth) {
                    // A zero-length segment renders as a single dot. The y value is negated to
                    // match the flipped vertical axis also used for probe labels and mouse
                    // coordinates.
                    line.setLine(j, -i, j, -i);
                    g2d.draw(line);
                }
            }
        }

        // Walking backwards makes the item at index 0 the last painted, and so the topmost.
        int drawIndex = items.size() - 1;
        for (int i = drawIndex; i >= 0; i--) {
            DrawItem drawItem = (DrawItem) items.get(i);
            int layer = drawItem.code;
            // Invisible items contribute nothing, including the part symbols drawn with them.
            if (drawItem.visible) {
                for (Integer partIndex : (Set<Integer>) parts.keySet()) {
                    Part part = (Part) parts.get(partIndex);
                    ComponentSymbol partSymbol = part.symbol;
                    if (partSymbol != null) {
                        FileUtil.drawSymbol(g2d, drawItem, partSymbol, scale);
                    }
                }
                // The part being placed is painted with every visible item, so its preview follows
                // the pointer set by mouseMoved mode 80.
                if (this.selectedPart != null) {
                    FileUtil.drawSymbol(g2d, drawItem, selectedPart.symbol, scale);
                }
                // itemsByLayer is keyed by the item's code; codes without an entry draw no layer
                // shapes.
                if (itemsByLayer.containsKey(layer)) {
                    FileUtil.drawItem(g2d, drawItem, (common.Layer) itemsByLayer.get(layer), scale);
                }
                // Layer codes 11, 10 and 6 also pass the item to the wire painter, the bus painter
                // and the bus selection painter. The current zoom factor, state.tolerance, is
                // passed with the selection.
                if (layer == 11) {
                    this.wireTool.paint(g2d, drawItem);
                }
                if (layer == 10) {
                    this.busTool.draw(g2d, drawItem);
                }
                if (layer == 6) {
                    this.busTool.drawSelection(g2d, drawItem,
                            this.state.tolerance);
                }
            }
        }
        // Drafts and the rectangle come after the layers, so shapes being drawn stay visible above
        // existing items.
        paintDrafts(g2d, scale);
        // utils.rect is the rubber-band rectangle built in modes 110 and 112; it is null when no
        // box selection is active.
        if (utils.rect != null) {
            g2d.setColor(Color.RED);
            g2d.draw(utils.rect.path);
        }
    }

    /**
     * Clears through super.paintComponent, scales by the zoom factor, translates, draws the scene,
     * then draws the probe labels on top in red.
     */
    @Override
    public final void paint(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d2 = (Graphics2D) g;
        // state.tolerance doubles as the zoom factor; selectAt passes the same value as the
        // hit-test scale.
        double scale = this.state.tolerance;
        g2d2.scale(scale, scale);
        // The translate comes after scale, so the offset is in model units. For example, with
        // tolerance 0.1 and pageHeight 8000, the vertical shift is 800 pixels.
        g2d2.translate(state.originX + state.pageWidth, state.originY + state.pageHeight);

        drawScene(g2d2, scale);
        // Labels are drawn after drawScene, so they appear above every schematic item.
        g2d2.setFont(labelFont);
        g2d2.setColor(Color.red);
        for (int i = 0; i < this.labelTexts.size(); i++) {
            ProbeLabel labelObj = (ProbeLabel) this.labelTexts.get(i);
            g2d2.drawString(labelObj.text, (float) labelObj.x,
                    (float) -labelObj.y);
        }
    }

    /**
     * Each entry must have the form "net,text" with at least one comma, because itemParts[1] is
     * read. A net whose text matches the name, ignoring case, gets the label. Otherwise the net
     * holding a kind 1 symbol whose text matches gets it. Labels sit at the net's root node offset
     * by (30, 5). Unmatched names add nothing, and old labels are cleared first.
     */
    public final void addLabels(ArrayList labels) {

        // Clearing first makes each call replace the labels rather than add to them.
        this.labelTexts.clear();
        for (int i = 0; i < labels.size(); i++) {
            String item = (String) labels.get(i);
            // Only the first two comma-separated fields are used; any further fields are ignored.
            String[] itemParts = item.split(",");
            boolean foundNet = false;
            // The first net whose text matches wins; break stops after it, so one entry yields at
            // most one label.
            for (Integer netIndex : (Set<Integer>) this.nets.keySet()) {
                Symbol net = (Symbol) this.nets.get(netIndex);
                if (net.text.equalsIgnoreCase(itemParts[0])) {
                    ProbeLabel spiceObj = new ProbeLabel();
                    spiceObj.text = itemParts[1];
                    spiceObj.x = net.location.posX + 30.0;
                    spiceObj.y = net.location.posY + 5.0;
                    this.labelTexts.add(spiceObj);
                    foundNet = true;
                    break;
                }
            }
            // Example: for "VCC,5V" with no net named VCC, a kind 1 part whose text is VCC and
            // which sits on net 3 places "5V" at net 3's root plus (30, 5).
            if (!foundNet) {
                //the name may be the value of a power symbol on the net
                int netID = -1;
                String netNamex = itemParts[0];
                // The label lets the first matching power symbol leave both the node walk and the
                // net loop at once.
                search:
                for (Integer netIndex : (Set<Integer>) this.nets.keySet()) {
                    Symbol netox = (Symbol) this.nets.get(netIndex);
                    Enumeration enu = netox.location.enumerateDescendants();
                    while (enu.hasMoreElements()) {
                        SchematicNode node = (SchematicNode) enu.nextElement();
                        // A node id of 0 or above is a part id; nodes with negative ids are wire
                        // bends and are skipped.
                        if (node.id >= 0) {
                            Part part = (Part) this.parts.get(Integer.valueOf(node.id));
                            if (part.symbol.kind == 1) {
                                String power = FileUtil.getSymbolText(part.symbol, 0, 0);
                                if (power.equalsIgnoreCase(netNamex)) {
                                    netID = netIndex;
                                    break search;
                                }
                            }
                        }
                    }
                }

                // netID stays -1 when no power symbol matched, and then the entry is dropped.
                if (netID >= 0) {
                    Symbol net = (Symbol) this.nets.get(netID);
                    ProbeLabel spiceObj = new ProbeLabel();
                    spiceObj.text = itemParts[1];
                    spiceObj.x = net.location.posX + 30.0;
                    spiceObj.y = net.location.posY + 5.0;
                    this.labelTexts.add(spiceObj);
                }
            }
        }
        this.repaint();
    }

    /**
     * The press and release handlers do all the work; these three events are ignored.
     */
    @Override
    public final void mouseClicked(MouseEvent e) {
    }

    @Override
    public final void mouseExited(MouseEvent e) {
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
    }

    /**
     * Only mousePressed in mode 398 calls this. Hit lists are checked in a fixed order: document
     * circles, texts, pins and gate arrays, then parts, buses, wires, then symbol texts. Only the
     * first non-empty list gets a menu or dialog.
     */
    private void handleRightClick(MouseEvent event) {
        int count = this.document.circles.size();

        // document.circles holds CircleShape entries and document.texts holds ArcShape entries;
        // each is shown with the menu for its own type.
        if (count > 0) {
            CircleShape circle = (CircleShape) this.document.circles.get(0);
            showCircleMenu(circle, event, this.unitMode);
            return;
        }

        count = this.document.texts.size();
        if (count > 0) {
            ArcShape arc = (ArcShape) this.document.texts.get(0);
            showArcMenu(arc, event, this.unitMode);
            return;
        }

        count = this.document.pins.size();
        if (count > 0) {
            TextItem textx = (TextItem) this.document.pins.get(0);
            showTextMenu(textx, event, this.unitMode);
            return;
        }

        // Gate-array paths choose the menu by their width value. Widths 5 and 4 get the region
        // menu and 1 gets the polygon menu. Other widths show nothing, but they still return, so
        // later lists are never consulted.
        count = this.document.gateArrays.size();
        if (count > 0) {
            PathItem path = (PathItem) this.document.gateArrays.get(0);
            if (path.width == 5) {
                showRegionMenu(path, event, this.unitMode);
            } else if (path.width == 4) {
                showRegionMenu(path, event, this.unitMode);
            } else if (path.width == 1) { //polygon
                showPolygonMenu(path, event, this.unitMode);
            }

            return;
        }

        // A part hit shows the part menu for the first PartContext found.
        count = this.selection.nodes.size();
        if (count > 0) {
            PartContext pc = (PartContext) this.selection.nodes.get(0);
            showPartMenu(pc, event);
            return;
        }

        // The four bus items all share one listener bound to the current selection.
        count = this.selection.busses.size();
        if (count > 0) {
            //if right click on the bus
            this.selection.busses.get(0);
            // removeAll runs first so items from an earlier popup are not shown again.
            popupMenu3.removeAll();
            this.menuListener = new BusMenuActionListener(this, this.selection);

            JMenuItem item = new JMenuItem("Rename busName");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);

            item = new JMenuItem("Change busName size");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);

            item = new JMenuItem("Delete bus");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);

            item = new JMenuItem("Delete segment");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);

            this.popupMenu3.show(this, event.getX(), event.getY());
            return;
        }

        // Only the first hit segment's lower node, the child end of the segment, is offered for
        // renaming.
        count = this.selection.wires.size();
        if (count > 0) {
            //if right click on wirenet
            //pop-up the dialog to change netlist name
            SchematicNode u = (SchematicNode) this.selection.wires.get(0);
            // For a node off any bus, only a parent on a bus (bus id 0 or above) is renamed. The dialog
            // is prefilled with this node's label. Cancel or empty input keeps the old label.
            if (u.refId < 0) { //the node is not on a bus
                SchematicNode source = u.getParent();
                if (source != null) {
                    if (source.refId >= 0) { //if source is on a bus
                        String result = (String) JOptionPane.showInputDialog(null,
                                "Input new name",
                                "Change label",
                                JOptionPane.PLAIN_MESSAGE,
                                null,
                                null,
                                u.label);
                        if ((result != null) && (result.length() > 0)) {
                            source.label = result;
                        }
                    }
                }

                return;
            }

            // A node that is itself on a bus has its own label replaced.
            String result = (String) JOptionPane.showInputDialog(null,
                    "Input new name",
                    "Change label",
                    JOptionPane.PLAIN_MESSAGE,
                    null,
                    null,
                    u.label);
            if ((result != null) && (result.length() > 0)) {
                u.label = result;
            }
            return;
        }

        // Each of the three symbol-text lists opens the same text menu with both selection
        // containers.
        count = this.textSelection.arcs.size();
        if (count > 0) {
            showTextMenu(this.textSelection, this.selection, event);
            return;
        }

        count = this.textSelection.pins.size();
        if (count > 0) {
            showTextMenu(this.textSelection, this.selection, event);
            return;
        }

        count = this.textSelection.lines.size();
        if (count > 0) {
            showTextMenu(this.textSelection, this.selection, event);
        }
    }

    /**
     * Discards the previous hits, then runs five hit tests: layer items into document, parts, part
     * texts, wire segments, and buses. It sums the counts. One hit sets mode 398 and several set
     * mode 399; none sets mode 1. For example, a click where a wire and a bus overlap totals 2 and
     * gives mode 399.
     */
    private int selectAt(double xp, double yp, double scale) {
        document = new SymbolFile();
        selection = new ComponentModel();
        textSelection = new SymbolLists();

        // The panel's current graphics context is passed to the hit tests that need font or shape
        // metrics.
        Graphics2D g = (Graphics2D) getGraphics();
        int total = 0;
        int count = 0;
        count = FileUtil.selectAt(xp, yp, g, scale, itemsByLayer, document);
        total += count;

        count = FileUtil.selectParts(g, xp, yp, parts, selection);
        total += count;

        total += partSelector(xp, yp, selection);

        total += wireSelector(xp, yp, scale, selection);

        total += NetUtils.selectBuses(xp, yp, buses, selection, scale);

        // In mode 398 the next drag picks what to move. In mode 399 it moves the document hits,
        // and a right press opens ItemSelectDialog.
        if (total == 1) {
            setTool(398);
        } else if (total > 1) {
            setTool(399);
        } else {
            setTool(1);
        }
        return total;
    }

    /**
     * The text hit test runs once per part, against the whole symbol, at its first used item. The
     * part, symbol and symbolItem fields end with the last part that had a hit.
     */
    private int partSelector(double xp, double yp, ComponentModel selection) {
        // Only parts with a symbol are tested. Part texts hit here are added to textSelection,
        // while the count feeds selectAt's total.
        int total = 0;
        for (Integer parti : (Set<Integer>) this.parts.keySet()) {
            Part part = (Part) this.parts.get(parti);
            ComponentSymbol partSymbol = part.symbol;
            if (partSymbol != null) {
                ArrayList groups = partSymbol.units;
                scan:
                for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
                    SymbolGroup group = (SymbolGroup) groups.get(groupIndex);
                    for (int j = 0; j < group.items.size(); j++) {
                        SymbolItem item = (SymbolItem) group.items.get(j);
                        // Items whose showName is false are skipped, so the hit test waits for the
                        // first shown item of the symbol.
                        if (!item.showName) {
                            continue;
                        }
                        int count = FileUtil.selectSymbolTexts((Graphics2D) getGraphics(), xp, yp,
                                partSymbol,
                                this.textSelection);
                        // A hit records the part, its symbol, the shown item and its map key in
                        // dragIndex. A later part with a hit overwrites these.
                        if (count > 0) {
                            total += count;
                            selection.partData = part;
                            selection.symbolView = partSymbol;
                            selection.symbolItem = item;
                            selection.dragIndex = parti;
                        }
                        // The scan ends after the first shown item whether or not the texts were
                        // hit.
                        break scan;
                    }
                }
            }
        }
        return total;
    }

    /**
     * Tests every wire segment, from a parent node to a child node, against the click. Segments
     * within the tolerance are added to selection.wires and marked selected. Nodes farther away
     * are unmarked. anchorC, anchorD, drawOptions and hoverIndex end up describing the last
     * segment hit.
     */
    private int wireSelector(double xp, double yp, double scale, ComponentModel selection) {
        int total = 0;
        // Dividing by the zoom factor keeps the reach at four screen pixels. At scale 0.25 that is
        // 16 model units; at scale 2 it is 2 units.
        double tolerance = 4.0 / scale;
        Line2D line = new Line2D.Double();
        for (Integer netID : (Set<Integer>) wireTool.nets.keySet()) {
            Symbol net = (Symbol) wireTool.nets.get(netID);
            Enumeration enu = net.location.enumerateDescendants();
            while (enu.hasMoreElements()) {
                SchematicNode node = (SchematicNode) enu.nextElement();
                if (node == null) {
                    continue;
                }
                // The root has no parent, so no segment ends at it; it is only unmarked.
                SchematicNode source = node.getParent();
                if (source == null) {
                    node.selected = false;
                    continue;
                }
                // Endpoints are resolved through the parts map, so a node on a pin follows the
                // pin's current location.
                Point2D p1 = FileUtil.endpointOf(source, wireTool.parts);
                Point2D p2 = FileUtil.endpointOf(node, wireTool.parts);
                if (p1 == null || p2 == null) {
                    node.selected = false;
                    continue;
                }
                line.setLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
                // ptSegDist measures the distance to the finite segment, not to the infinite line
                // through it.
                if (line.ptSegDist(xp, yp) < tolerance) {
                    //a click on an end point does not select the segment
                    if (!FileUtil.hitTest(xp, yp, source, scale)
                            && !FileUtil.hitTest(xp, yp, node, scale)) {
                        total++;
                        selection.wires.add(node);
                        selection.anchorD = node;
                        selection.anchorC = source;
                        selection.drawOptions = net;
                        selection.hoverIndex = netID;
                        node.selected = true;
                    }
                    // A click near the segment but on an end point also continues here, so that
                    // node keeps whatever selected flag it had.
                    continue;
                }
                // Only nodes whose segment was not near the click are unmarked.
                node.selected = false;
            }
        }
        return total;
    }

    /**
     * The first draw item whose name equals the given name becomes the current layer, and the mode
     * switches. A null name or no match changes nothing.
     */
    public final void selectByName(int mode, String name) {
        if (name == null) {
            return;
        }

        for (int i = 0; i < this.items.size(); i++) {
            DrawItem item = (DrawItem) this.items.get(i);
            if (item.name.equals(name)) {
                this.currentLayer = item.code;
                setTool(mode);
                return;
            }
        }
    }

    /**
     * Converts the pointer to model coordinates, with y negated and both axes snapped using
     * state.gridHeight. It then moves what the current mode owns. In mode 398 the first drag only
     * picks the specific drag mode and records undo data, so the move itself starts on the next
     * drag event.
     */
    @Override
    public final void mouseDragged(MouseEvent event) {
        handleDrag(event);
        double xp = FileUtil.toModelX(event.getX(), state);
        double yp = -FileUtil.toModelY(event.getY(), state);
        double dragx = FileUtil.snapToGrid(xp, state.gridHeight);
        double dragy = FileUtil.snapToGrid(yp, state.gridHeight);

        // This check runs before the switch. When mode 398 switches to 104 below, the wire
        // therefore first moves on the following event.
        if (state.step == 3 && state.mode == 104) {
            dragWireSegment(dragx, dragy);
        }

        // Modes 101 to 103 move the three text lists and mode 105 moves bus segments. Mode 107
        // moves a part with its wires, 109 moves a box selection and 111 prepares that move.
        switch (state.mode) {
            case 101:
                moveTexts(this.textSelection.arcs, dragx, dragy);
                break;
            case 102:
                moveTexts(this.textSelection.lines, dragx, dragy);
                break;
            case 103:
                moveTexts(this.textSelection.pins, dragx, dragy);
                break;
            case 105:
                dragBusSegments(dragx, dragy);
                break;
            case 107:
                movePartWithWires(selection, dragx, dragy);
                break;
            case 109:
                moveBlock(dragx, dragy);
                break;
            case 111:
                prepareBlockMove(dragx, dragy);
                break;
            // Priority on the first drag is wires, buses, parts, then lines, arcs and pins. If
            // none of these applies, the document hits move now. Wire and part drags are recorded
            // as undo edits 204 and 209 before anything moves.
            case 398:
                if (selection.wires.size() > 0) {
                    setTool(104);
                    recordEdit(204, selection.drawOptions, selection.hoverIndex);
                    break;
                }
                if (selection.busses.size() > 0) {
                    setTool(105);
                    break;
                }
                if (selection.nodes.size() > 0) {
                    setTool(107);
                    PartContext pc = (PartContext) selection.nodes.get(0);
                    recordEdit(209, pc.partInfo, pc.selectedIndex);
                    break;
                }
                if (textSelection.lines.size() > 0) {
                    setTool(102);
                    break;
                }
                if (textSelection.arcs.size() > 0) {
                    setTool(101);
                    break;
                }
                if (textSelection.pins.size() > 0) {
                    setTool(103);
                    break;
                }
                moveSelectedParts(this.document, dragx, dragy);
                break;
            // With several hits, only the document items are dragged; parts and wires stay put.
            case 399:
                moveSelectedParts(this.document, dragx, dragy);
                break;
            default:
                break;
        }
        this.repaint();
    }

    //reshapes the selected wire segment, depending on what both of its ends are attached to
    private void dragWireSegment(double dragx, double dragy) {
        // Reads the picked segment as source, the parent end anchorC, and target, the child end
        // anchorD. It classifies each end as a bus, attached to a pin, dangling, or a junction,
        // and the first matching pair decides how the drag reshapes the wire. Where a pin end is
        // involved, a new bend node is inserted next to the pin. The pin end then stays fixed
        // while the bend carries the motion.
        SchematicEditor editor = this.wireTool;
        ComponentModel sel = this.selection;
        SchematicNode target = sel.anchorD;
        SchematicNode source = sel.anchorC;

        // Bus to pin: the target is detached and a bend at the pin location is hung between source
        // and target. The bend becomes the selected end, and the source-to-bend segment is moved.
        // A negative part id leaves the wire unchanged.
        if (SchematicEditor.isBus(source) && SchematicEditor.isAttached(target)) {
            System.out.println("bus to pin");
            int partId = target.id;
            String pinRef = target.value;
            if (partId >= 0) {
                Point2D pinPoint = FileUtil.pinPosition(
                        ((Part) editor.parts.get(Integer.valueOf(partId))).symbol, pinRef);
                double x = pinPoint.getX();
                double y = pinPoint.getY();
                target.removeFromParent();
                SchematicNode bend = new SchematicNode(-1.0, -1.0);
                source.addChild(bend);
                bend.addChild(target);
                bend.setPosition(x, y);
                sel.anchorD = bend;
                target.selected = false;
                bend.selected = true;
                editor.moveSegment(source, bend, dragx, dragy);
            }
            return;
        }
        // Ends on a bus or a junction are moved by the editor helpers without inserting bends.
        if (SchematicEditor.isBus(source) && SchematicEditor.isDanglingEnd(target)) {
            System.out.println("bus to space");
            editor.moveSegment(source, target, dragx, dragy);
            return;
        }
        if (SchematicEditor.isBus(source) && SchematicEditor.isJunctionNode(target)) {
            System.out.println("bus to junction");
            editor.moveSegment(source, target, dragx, dragy);
            return;
        }
        // When both ends are free, the corner between them is moved.
        if (SchematicEditor.isDanglingEnd(source) && SchematicEditor.isDanglingEnd(target)) {
            System.out.println("Space to space");
            SchematicEditor.moveCorner(source, target, dragx, dragy);
            return;
        }
        // On the first drag the bus start, end and link nodes are found and cached in the
        // selection, and nothing moves yet. Later drags reuse those cached nodes until selectAt
        // builds a new selection.
        if (SchematicEditor.isDanglingEnd(source) && SchematicEditor.isBus(target)) {
            System.out.println("Space to bus");
            if (sel.dragSource != null && sel.segmentNode != null) {
                SchematicEditor.dragSegment(source, dragx, dragy, sel);
                return;
            }
            sel.segmentNode = FileUtil.findBusStart(target, editor.components);
            sel.dragSource = FileUtil.findBusEnd(target, editor.components);
            sel.cursorPoint = FileUtil.findBusLink(target, editor.components);
            return;
        }
        // Example: a source at (200, 500) with its pin at (200, 800) is a vertical segment.
        // Dragging to x 300 puts the source at (300, 500) and the bend at (300, 800), leaving a
        // horizontal jog from the bend back to the pin.
        if (SchematicEditor.isDanglingEnd(source) && SchematicEditor.isAttached(target)) {
            System.out.println("Space to pin");
            int partId = target.id;
            String pinRef = target.value;
            if (partId >= 0) {
                Point2D pinPoint = FileUtil.pinPosition(
                        ((Part) editor.parts.get(Integer.valueOf(partId))).symbol, pinRef);
                double x = pinPoint.getX();
                double y = pinPoint.getY();
                double sourceX = source.posX;
                double sourceY = source.posY;
                target.removeFromParent();
                SchematicNode bend = new SchematicNode(-1.0, -1.0);
                source.addChild(bend);
                bend.addChild(target);
                sel.anchorC = source;
                sel.anchorD = bend;
                // Exact equality of x decides orientation. Any non-vertical segment is treated as
                // horizontal and slides to dragy.
                if (x == sourceX) {
                    source.setPosition(dragx, sourceY);
                    bend.setPosition(dragx, y);
                    return;
                }
                source.setPosition(sourceX, dragy);
                bend.setPosition(x, dragy);
            }
            return;
        }
        if (SchematicEditor.isDanglingEnd(source) && SchematicEditor.isJunctionNode(target)) {
            System.out.println("Space to junction");
            editor.moveWire(source, target, dragx, dragy, sel);
            return;
        }
        // Pin to pin: two bends are inserted, one at each pin location. The chain becomes source,
        // first, second, target, and the segment between the two bends is moved as a corner, so
        // neither pin end moves.
        if (SchematicEditor.isAttached(source) && SchematicEditor.isAttached(target)) {
            System.out.println("pin to pin");
            double targetX = target.posX;
            double targetY = target.posY;
            double sourceX = source.posX;
            double sourceY = source.posY;
            SchematicNode first = new SchematicNode(-1.0, -1.0);
            SchematicNode second = new SchematicNode(-1.0, -1.0);
            target.removeFromParent();
            source.addChild(first);
            first.addChild(second);
            second.addChild(target);
            first.setPosition(sourceX, sourceY);
            second.setPosition(targetX, targetY);
            // The old child end is unmarked, and the second bend becomes the selected anchor for
            // later drags.
            sel.anchorD.selected = false;
            sel.anchorD = second;
            second.selected = true;
            sel.anchorC = first;
            SchematicEditor.moveCorner(first, second, dragx, dragy);
            return;
        }
        // Pin to space: a bend is inserted at the pin location. Because the free end stays
        // anchorD, the bend and the free end shift together: sideways for a vertical segment, up
        // or down otherwise.
        if (SchematicEditor.isAttached(source) && SchematicEditor.isDanglingEnd(target)) {
            System.out.println("pin to space");
            double targetX = target.posX;
            double targetY = target.posY;
            int partId = source.id;
            String pinRef = source.value;
            if (partId >= 0) {
                Point2D pinPoint = FileUtil.pinPosition(
                        ((Part) editor.parts.get(Integer.valueOf(partId))).symbol, pinRef);
                double x = pinPoint.getX();
                double y = pinPoint.getY();
                target.removeFromParent();
                SchematicNode bend = new SchematicNode(-1.0, -1.0);
                bend.setPosition(x, y);
                source.addChild(bend);
                bend.addChild(target);
                sel.anchorC = bend;
                bend.selected = true;
                target.selected = false;
                // Example: with the pin at (100, 200) and the free end at (100, 600), the segment
                // is vertical. Dragging to x 400 puts the bend at (400, 200) and the end at (400,
                // 600).
                if (targetX == x) {
                    bend.setPosition(dragx, y);
                    target.setPosition(dragx, targetY);
                    return;
                }
                bend.setPosition(x, dragy);
                target.setPosition(targetX, dragy);
            }
            return;
        }
        // Pin to junction: the bend at the pin becomes the segment start, and moveWire then moves
        // that bend toward the junction end.
        if (SchematicEditor.isAttached(source) && SchematicEditor.isJunctionNode(target)) {
            System.out.println("pin to junction");
            int partId = source.id;
            String pinRef = source.value;
            if (partId >= 0) {
                Point2D pinPoint = FileUtil.pinPosition(
                        ((Part) editor.parts.get(Integer.valueOf(partId))).symbol, pinRef);
                double x = pinPoint.getX();
                double y = pinPoint.getY();
                target.removeFromParent();
                SchematicNode bend = new SchematicNode(-1.0, -1.0);
                source.addChild(bend);
                bend.addChild(target);
                sel.anchorC = bend;
                bend.setPosition(x, y);
                editor.moveWire(sel.anchorC, sel.anchorD, dragx, dragy, sel);
            }
            return;
        }
        // Pin to bus: a bend is inserted only when the target's pinIndex is 2 and the pin location
        // was found; no node is moved on this event.
        if (SchematicEditor.isAttached(source) && SchematicEditor.isBus(target)) {
            System.out.println("pin to bus");
            int partId = source.id;
            String pinRef = source.value;
            Point2D pinPoint;
            if (partId >= 0 && (pinPoint = FileUtil.pinPosition(
                    ((Part) editor.parts.get(Integer.valueOf(partId))).symbol, pinRef)) != null
                    && target.pinIndex == 2) {
                FileUtil.findBusStart(target, editor.components);
                if (pinPoint != null) {
                    double x = pinPoint.getX();
                    double y = pinPoint.getY();
                    target.removeFromParent();
                    SchematicNode bend = new SchematicNode(-1.0, -1.0);
                    sel.anchorC.selected = false;
                    sel.anchorC = bend;
                    source.addChild(bend);
                    bend.addChild(target);
                    bend.setPosition(x, y);
                }
            }
            return;
        }
        // Junction to bus: as in the space-to-bus case, the first drag only caches the bus nodes
        // and later drags move the segment.
        if (SchematicEditor.isJunctionNode(source) && SchematicEditor.isBus(target)) {
            System.out.println("Junction to  bus");
            if (sel.dragSource != null && sel.segmentNode != null) {
                SchematicEditor.dragSegment(source, dragx, dragy, sel);
                return;
            }
            sel.segmentNode = FileUtil.findBusStart(target, editor.components);
            sel.dragSource = FileUtil.findBusEnd(target, editor.components);
            sel.cursorPoint = FileUtil.findBusLink(target, editor.components);
            return;
        }
        // Junction to junction: a vertical segment slides sideways and a horizontal one slides up
        // or down, carrying every node in the linked anchor list. The source itself moves only if
        // that list contains it. Neither axis shared means no move.
        if (SchematicEditor.isJunctionNode(source) && SchematicEditor.isJunctionNode(target)) {
            System.out.println("junction to junction");
            double targetX = target.posX;
            double targetY = target.posY;
            double sourceX = source.posX;
            double sourceY = source.posY;
            // Example: a source at (100, 100) and a target at (100, 400) share x. Dragging to x
            // 300 sets the target and each linked anchor to x 300.
            if (targetX == sourceX) {
                ArrayList list = FileUtil.linkedAnchorsY(target, sel.drawOptions, editor.parts, editor.components);
                target.posX = dragx;
                for (int i = 0; i < list.size(); i++) {
                    ((SchematicNode) list.get(i)).posX = dragx;
                }
                return;
            }
            if (targetY == sourceY) {
                ArrayList list = FileUtil.linkedAnchorsX(target, sel.drawOptions, editor.parts, editor.components);
                target.posY = dragy;
                for (int i = 0; i < list.size(); i++) {
                    ((SchematicNode) list.get(i)).posY = dragy;
                }
            }
            return;
        }
        // Junction to pin: as in the bus-to-pin case, a bend at the pin is inserted and
        // moveSegmentEnd shifts it.
        if (SchematicEditor.isJunctionNode(source) && SchematicEditor.isAttached(target)) {
            System.out.println("junction to Pin");
            int partId = target.id;
            String pinRef = target.value;
            if (partId >= 0) {
                Point2D pinPoint = FileUtil.pinPosition(
                        ((Part) editor.parts.get(Integer.valueOf(partId))).symbol, pinRef);
                double x = pinPoint.getX();
                double y = pinPoint.getY();
                target.removeFromParent();
                SchematicNode bend = new SchematicNode(-1.0, -1.0);
                source.addChild(bend);
                bend.addChild(target);
                sel.anchorD = bend;
                bend.selected = true;
                target.selected = false;
                bend.setPosition(x, y);
                editor.moveSegmentEnd(source, bend, dragx, dragy, sel);
            }
            return;
        }
        if (SchematicEditor.isJunctionNode(source) && SchematicEditor.isDanglingEnd(target)) {
            System.out.println("junction to space");
            editor.moveSegmentEnd(source, target, dragx, dragy, sel);
        }
    }

    /**
     * Places each visible text at the drag point minus its symbol item's origin. The item's flip,
     * hidden flag and rotation are passed along, so the text keeps the item's orientation. For
     * example, an item origin of (1000, 2000) and a drag to (1300, 2100) give an offset of (300,
     * 100). Hidden texts stay where they are.
     */
    private static void moveTexts(ArrayList entries, double dragx, double dragy) {
        for (int i = 0; i < entries.size(); i++) {
            SymbolEntry entry = (SymbolEntry) entries.get(i);
            TextItem text = entry.text;
            SymbolItem pin = entry.style;
            if (text.isVisible()) {
                FileUtil.placeText(text, dragx - pin.originX,
                        dragy - pin.originY,
                        pin.flipped,
                        pin.hidden,
                        pin.getRotation());
            }
        }
    }

    //moves the selected bus segments, keeping 70 units away from other buses
    private void dragBusSegments(double dragx, double dragy) {
        // Each pass reads the segment's two end nodes and its bus from the static SchematicState
        // fields, so every selection entry processes that same segment.
        for (int i = 0; i < this.selection.busses.size(); i++) {
            this.selection.busses.get(i);
            // secondaryStyle is the child end and primaryStyle the parent end, as startBusDrawing
            // and deleteSelection also use them.
            SchematicNode u1 = SchematicState.secondaryStyle;
            SchematicNode u2 = SchematicState.primaryStyle;
            Bus bus = SchematicState.activeContext;
            double x1 = u1.posX;
            double y1 = u1.posY;
            double x2 = u2.posX;
            // Equal y means a horizontal segment that moves up or down. The nearest other bus
            // point above and below are found, and dragy is clamped so the segment stays 70 units
            // from both.
            if (y1 == u2.posY) {
                //the segment moves up or down
                ArrayList netList = FileUtil.rowNodes(u2, bus);
                // The sentinels of plus and minus 1.0E15 mean no limit when no neighbouring point
                // lies on that side.
                double minimum_extend_y = 1.0E15;
                double maximum_drawing_y = -1.0E15;
                for (int j = 0; j < netList.size(); j++) {
                    SchematicNode node = (SchematicNode) netList.get(j);
                    ArrayList otherBusList = FileUtil.columnNodes(node, bus);
                    for (int k = 0; k < otherBusList.size(); k++) {
                        ArrayList pts = FileUtil.busPoints(bus,
                                (SchematicNode) otherBusList.get(k));
                        for (int l = 0; l < pts.size(); l++) {
                            Point2D p = (Point2D) pts.get(l);
                            double y = p.getY();
                            if (y > y1) {
                                if (y < minimum_extend_y) {
                                    minimum_extend_y = y;
                                }
                            } else if (y1 > y && y > maximum_drawing_y) {
                                maximum_drawing_y = y;
                            }
                        }
                    }
                }
                // Example: at y1 = 500 with the nearest point above at 800, a drag to 780 gives
                // 850 > 800, so dragy becomes 730. With the nearest point below at 300, a drag to
                // 320 becomes 370.
                if (dragy > y1 && dragy + 70.0 > minimum_extend_y) {
                    dragy = minimum_extend_y - 70.0;
                } else if (y1 > dragy && dragy < maximum_drawing_y + 70.0) {
                    dragy = maximum_drawing_y + 70.0;
                }

                // Order matters here. Children at the old row are shifted first, then ancestors
                // still on the old row, then the other end's subtree, and the two end nodes last.
                // Each step compares against the old y, so the ends must keep it until the end.
                double oldY = y1;
                //first, move all related connectors
                shiftSegmentsY(bus, u2, oldY, dragy);
                //by moving the segment, all connected nodes must move too
                SchematicNode node = u2;
                // The walk climbs parents while they sit at the old y, moving their bus points
                // too; the counter bounds it at 1000 passes.
                for (int k = 0; k < 1000 && node != null; k++) {
                    if (node.posY == oldY) {
                        ArrayList pList = FileUtil.busPoints(bus, node);
                        for (int index = 0; index < pList.size(); index++) {
                            Point2D p = (Point2D) pList.get(index);
                            if (p.getY() == oldY) {
                                p.setLocation(p.getX(), dragy);
                            }
                        }
                        node.posY = dragy;
                        node = node.getParent();
                    }
                }
                // The other end's subtree is shifted with the original y1 before both ends take
                // the new y.
                shiftSegmentsY(bus, u1, y1, dragy);
                u1.posY = dragy;
                u2.posY = dragy;

            } else if (x1 == x2) {
                //the segment moves left or right
                ArrayList netList = FileUtil.columnNodes(u2, bus);
                // For a vertical segment the same clamp applies on x. For example, at x1 = 1000
                // with the nearest point to the right at 1200, a drag to 1150 becomes 1130.
                double minimum_extend_x = 1.0E15;
                double maximum_drawing_x = -1.0E15;
                for (int j = 0; j < netList.size(); j++) {
                    SchematicNode node = (SchematicNode) netList.get(j);
                    ArrayList otherBusList = FileUtil.rowNodes(node, bus);
                    for (int k = 0; k < otherBusList.size(); k++) {
                        ArrayList pts = FileUtil.busPoints(bus,
                                (SchematicNode) otherBusList.get(k));
                        for (int l = 0; l < pts.size(); l++) {
                            Point2D p = (Point2D) pts.get(l);
                            double x = p.getX();
                            p.getY();
                            if (x > x1) {
                                if (x < minimum_extend_x) {
                                    minimum_extend_x = x;
                                }
                            } else if (x1 > x && x > maximum_drawing_x) {
                                maximum_drawing_x = x;
                            }
                        }
                    }
                }
                if (dragx >= x1 && dragx + 70.0 > minimum_extend_x) {
                    dragx = minimum_extend_x - 70.0;
                } else if (x1 > dragx && dragx < maximum_drawing_x + 70.0) {
                    dragx = maximum_drawing_x + 70.0;
                }

                // As in the horizontal case, all comparisons use the old x until both ends take
                // the new one last.
                double oldX = x1;
                shiftSegmentsX(bus, u2, oldX, dragx);
                SchematicNode node = u2;
                for (int k = 0; k < 1000 && node != null; k++) {
                    if (node.posX == oldX) {
                        ArrayList pList = FileUtil.busPoints(bus, node);
                        for (int index = 0; index < pList.size(); index++) {
                            Point2D p = (Point2D) pList.get(index);
                            if (p.getX() == oldX) {
                                p.setLocation(dragx, p.getY());
                            }
                        }
                        node.posX = dragx;
                        node = node.getParent();
                    }
                }
                shiftSegmentsX(bus, u1, x1, dragx);
                u1.posX = dragx;
                u2.posX = dragx;
            }
        }
    }

    /**
     * Moves a box selection. Each part item goes to the drag point minus the grab offset that
     * prepareBlockMove stored in the item's width and height fields, and the rectangle is moved
     * the same way. Wire nodes follow only when no selected segment touches a bus. Otherwise a
     * message appears on each drag event and the wires stay put.
     */
    private void moveBlock(double dragx, double dragy) {
        for (int i = 0; i < selection.nodes.size(); i++) {
            SymbolItem item = ((PartContext) selection.nodes.get(i)).currentSymbol;
            item.setOrigin(dragx - item.width, dragy - item.height);
        }
        // utils.dx and utils.dy are the pointer's offset from rectangle corner 3, stored by
        // prepareBlockMove.
        FileUtil.moveVertex(utils.rect, dragx - utils.dx, dragy - utils.dy);
        // Both ends of each selected segment are counted; one bus end anywhere is enough to keep
        // every wire node still.
        int busLinks = 0;
        for (int i = 0; i < selection.wires.size(); i++) {
            SchematicNode node = (SchematicNode) selection.wires.get(i);
            if (node.pinIndex == 2) {
                busLinks++;
            }
            SchematicNode source = node.getParent();
            if (source != null && source.pinIndex == 2) {
                busLinks++;
            }
        }
        // Nodes on a bus or a pin are left alone; only free bends and ends follow, each by its
        // stored offset. Example: a node at (300, 200) grabbed at (500, 500) has offset (200,
        // 300), so a drag to (700, 600) puts it at (500, 300).
        if (busLinks == 0) {
            for (int i = 0; i < selection.wires.size(); i++) {
                SchematicNode node = (SchematicNode) selection.wires.get(i);
                if (!SchematicEditor.isBus(node) && !SchematicEditor.isAttached(node)) {
                    node.posX = dragx - node.offsetX;
                    node.posY = dragy - node.offsetY;
                }
            }
            return;
        }
        JOptionPane.showMessageDialog(null,
                "Block moving cannot contains any wire segment connected to bus");
    }

    //stores the offsets of the selected block and starts moving it, unless a wire touches a bus
    private void prepareBlockMove(double dragx, double dragy) {
        // The rectangle's fourth point is the reference for the block offset. The part offsets are
        // written into each item's width and height so moveBlock can subtract them.
        Point2D corner = (Point2D) this.utils.rect.points.get(3);
        utils.dx = dragx - corner.getX();
        utils.dy = dragy - corner.getY();
        // Example: an item origin of (300, 200) with the first drag at (500, 500) stores width 200
        // and height 300.
        for (int i = 0; i < selection.nodes.size(); i++) {
            SymbolItem item = ((PartContext) selection.nodes.get(i)).currentSymbol;
            item.width = dragx - item.originX;
            item.height = dragy - item.originY;
        }
        // A selected segment whose node, parent or any child has pinIndex 2 blocks the move. The
        // mode then stays 111, so each later drag runs this check and shows the dialog again.
        boolean movable = true;
        check:
        for (int i = 0; i < selection.wires.size(); i++) {
            SchematicNode node = (SchematicNode) selection.wires.get(i);
            if (node.pinIndex == 2) {
                JOptionPane.showMessageDialog(null,
                        "Block move error ! Must not contains wires connecting to bus.");
                movable = false;
                break;
            }
            SchematicNode source = node.getParent();
            if (source != null && source.pinIndex == 2) {
                JOptionPane.showMessageDialog(null,
                        "Block move error ! Must not contains wires connecting to bus.");
                movable = false;
                break;
            }
            // Children are checked as well, so a segment that only touches a bus further down also
            // blocks the move.
            for (int k = 0; k < node.getChildCount(); k++) {
                SchematicNode child = node.getChild(k);
                if (child != null && child.pinIndex == 2) {
                    JOptionPane.showMessageDialog(null,
                            "Block move error ! Must not contains wires connecting to bus.");
                    movable = false;
                    break check;
                }
            }
        }
        // Offsets are stored only for nodes not on a pin, matching the nodes moveBlock later
        // moves.
        if (movable) {
            for (int i = 0; i < selection.wires.size(); i++) {
                SchematicNode node = (SchematicNode) selection.wires.get(i);
                if (!SchematicEditor.isAttached(node)) {
                    node.offsetX = dragx - node.posX;
                    node.offsetY = dragy - node.posY;
                }
            }
            // Mode 109 hands later drags to moveBlock.
            setTool(109);
        }
    }

    /**
     * Converts the pointer like mouseDragged and updates whatever follows the pointer: the wire
     * being drawn, the bus being drawn, the part being placed, a part being moved, or the
     * rubber-band rectangle. It repaints only when one of these changed.
     */
    @Override
    public final void mouseMoved(MouseEvent event) {
        double xp = FileUtil.toModelX(event.getX(), state);
        double yp = -FileUtil.toModelY(event.getY(), state);
        double dragx = FileUtil.snapToGrid(xp, state.gridHeight);
        double dragy = FileUtil.snapToGrid(yp, state.gridHeight);
        boolean refreshManager = false;

        handleMove(event);

        //wire drawing follows the mouse
        if (state.step == 3 && state.mode == 94) {
            // The start node's flags choose the elbow. With 0 the first leg is horizontal and the
            // midpoint keeps the start's y; with 1 the first leg is vertical and the midpoint
            // keeps the start's x. Example: start (100, 100), flags 0, pointer (400, 300) gives
            // midpoint (400, 100) and end (400, 300).
            SchematicNode anchor = this.wireTool.startPoint;
            int direction = anchor.flags;
            double anchorX = anchor.posX;
            double anchorY = anchor.posY;
            // Flags other than 0 and 1 leave the midpoint where it was; only the end follows.
            if (direction == 0) {
                this.wireTool.midPoint.setPosition(dragx, anchorY);
            } else if (direction == 1) {
                this.wireTool.midPoint.setPosition(anchorX, dragy);
            }
            this.wireTool.endPoint.setPosition(dragx, dragy);
            refreshManager = true;
        }

        //bus drawing follows the mouse
        if (state.mode == 95) {
            // The bus rule matches the wire rule, except that any non-zero flag makes the first
            // leg vertical.
            if (state.step == 3) {
                int direction = this.busTool.cornerNode.flags;
                this.busTool.endNode.setPosition(dragx, dragy);
                if (direction == 0) {
                    this.busTool.midNode.setPosition(dragx, this.busTool.cornerNode.posY);
                } else {
                    this.busTool.midNode.setPosition(this.busTool.cornerNode.posX, dragy);
                }
            }
            // While drawing a bus, every move repaints even when the step is not 3.
            refreshManager = true;
        }

        switch (state.mode) {
            // The placement preview moves the template's first item, which drawScene paints. A
            // symbol without units does not follow the pointer.
            case 80:
                if (this.selectedPart.symbol.units.size() > 0) {
                    SymbolItem item_symbol = (SymbolItem) ((SymbolGroup) this.selectedPart.symbol.units.get(0))
                            .items.get(0);
                    item_symbol.setOrigin(dragx, dragy);
                    refreshManager = true;
                }
                break;
            case 108:
                movePartWithWires(selection, dragx, dragy);
                refreshManager = true;
                break;
            // Point 0 stays where the box was started. Point 2 follows the pointer, and points 1
            // and 3 mix their coordinates so the box stays axis-aligned. Example: p0 (100, 100)
            // and pointer (400, 300) give p1 (400, 100), p2 (400, 300) and p3 (100, 300).
            case 112:
                try {
                    Point2D p0 = (Point2D) utils.rect.points.get(0);
                    Point2D p1 = (Point2D) utils.rect.points.get(1);
                    Point2D p2 = (Point2D) utils.rect.points.get(2);
                    Point2D p3 = (Point2D) utils.rect.points.get(3);

                    // Any exception here, such as a missing rectangle, is swallowed, and the box
                    // is left as it was.
                    p1.setLocation(dragx, p0.getY());
                    p2.setLocation(dragx, dragy);
                    p3.setLocation(p0.getX(), dragy);

                    FileUtil.updatePath(utils.rect);
                    refreshManager = true;
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        if (refreshManager) { //need to refresh screen
            this.repaint();
        }
        // Focus is requested on every move so keyboard shortcuts keep reaching this panel.
        this.requestFocus();
    }

    /**
     * Builds the part menu from the symbol kind. The kind numbers are tested only as given. Kind 1
     * never gets the rotate, flip, replace or view items, but Copy and Delete always appear.
     */
    private void showPartMenu(PartContext c, MouseEvent event) {
        popupMenu3.removeAll();
        ComponentSymbol symbol = c.symbol;
        this.menuListener = new ContextMenuActionListener(this, c);
        FileUtil.gateCount(c.symbol);

        // Because && binds tighter than ||, kind 7 gets "Rename Ref" even when showName is false.
        // Kinds 0, 4, 5, 6 and 8 need showName.
        if (symbol.showName && ((symbol.kind == 0) ||
                (symbol.kind == 4) ||
                (symbol.kind == 5) ||
                (symbol.kind == 6) ||
                (symbol.kind == 8)) ||
                (symbol.kind == 7)) {
            JMenuItem item = new JMenuItem("Rename Ref");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);
        }

        // Attribute editing needs visible pins, a main type other than GENERIC, and a kind other
        // than 6, 7 or 8.
        if (symbol.showPins && !c.partInfo.mainType.equalsIgnoreCase(
                ComponentTypeNames.GENERIC) &&
                (symbol.kind != 8) &&
                (symbol.kind != 6) &&
                (symbol.kind != 7)) {
            JMenuItem item = new JMenuItem("Change attribut text");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);
        }

        if (symbol.kind != 1) {
            JMenuItem item = new JMenuItem("Rotate");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);

            item = new JMenuItem("Flip horizontal");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);

            item = new JMenuItem("Flip vertical");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);

            int numberOfpart = FileUtil.gateCount(c.symbol);

            // Parts with more than one gate also get the power-pin toggle and two submenus listing
            // the gates.
            if (numberOfpart > 1) {
                item = new JMenuItem("PowerPin visible/un-visible");
                item.addActionListener(this.menuListener);
                this.popupMenu3.add(item);

                //part with multiple gates, add alternative gates
                JMenu subMenu = new JMenu("Alternative gate");
                this.popupMenu3.add(subMenu);

                JMenu subMenu2 = new JMenu("Get alternative gate");
                this.popupMenu3.add(subMenu);
                this.popupMenu3.add(subMenu2);

                // Only items whose showName is false are listed, that is, gates currently not on
                // the sheet. Each is labelled "group : designator", with a "Get " variant in the
                // second submenu.
                ArrayList listOfSymbol = c.symbol.units;
                int count = listOfSymbol.size();
                for (int j = 0; j < count; j++) {
                    SymbolGroup x = (SymbolGroup) listOfSymbol.get(j);
                    ArrayList gpItems = x.items;
                    for (int k = 0; k < gpItems.size(); k++) {
                        SymbolItem g = (SymbolItem) gpItems.get(k);
                        if (g.showName) {
                            continue;
                        }
                        String name = x.groupName + " : " + g.designator;
                        JMenuItem subItem = new JMenuItem(name);
                        subItem.addActionListener(this.menuListener);
                        subMenu.add(subItem);

                        name = "Get " + x.groupName + " : " + g.designator;
                        subItem = new JMenuItem(name);
                        subItem.addActionListener(this.menuListener);
                        subMenu2.add(subItem);
                    }
                }
            }

            item = new JMenuItem("Replace");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);
        }

        JMenuItem item = new JMenuItem("Copy");
        item.addActionListener(this.menuListener);
        this.popupMenu3.add(item);

        item = new JMenuItem("Delete");
        item.addActionListener(this.menuListener);
        this.popupMenu3.add(item);

        // Kinds 4 and 5 get model editing. Kinds 6 and 8 show the symbol's first text as a
        // resistance. Any other kind except 1 gets the footprint, data sheet and model viewers.
        if ((symbol.kind == 4) ||
                (symbol.kind == 5)) {
            item = new JMenuItem("Edit spice model");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);
        } else if ((symbol.kind == 6) ||
                (symbol.kind == 8)) {
            String resValue = FileUtil.getSymbolText(c.symbol, 0, 0);
            item = new JMenuItem("Internal Resistance: " + resValue);
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);
        } else if (symbol.kind != 1) {

            item = new JMenuItem("View footprint: " + c.partInfo.footprintName);
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);

            item = new JMenuItem("View data sheet");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);

            item = new JMenuItem("View spice model");
            item.addActionListener(this.menuListener);
            this.popupMenu3.add(item);
        }

        this.popupMenu3.show(this, event.getX(), event.getY());
    }

    /**
     * Gives the three text actions one listener that sees both the text hits and the part
     * selection.
     */
    private void showTextMenu(SymbolLists list, ComponentModel m,
                              MouseEvent event) {
        this.popupMenu3.removeAll();
        TextMenuActionListener listener = new TextMenuActionListener(this, m, list);

        JMenuItem item = new JMenuItem("Text size");
        item.addActionListener(listener);
        this.popupMenu3.add(item);

        item = new JMenuItem("Change Text");
        item.addActionListener(listener);
        this.popupMenu3.add(item);

        item = new JMenuItem("Rotate 90");
        item.addActionListener(listener);
        this.popupMenu3.add(item);

        this.popupMenu3.show(this, event.getX(), event.getY());
    }

    /**
     * Converts the press to raw and snapped model coordinates, passes it to the base handler and
     * the wire tool in every mode, then acts on the current mode and button. A press in mode 93
     * first starts a bus. That sets mode 95, so the switch below handles the same press as a bus
     * click.
     */
    @Override
    public final void mousePressed(MouseEvent event) {
        double xp = FileUtil.toModelX(event.getX(), state);
        double yp = -FileUtil.toModelY(event.getY(), state);
        double dragx = FileUtil.snapToGrid(xp, state.gridHeight);
        double dragy = FileUtil.snapToGrid(yp, state.gridHeight);
        handlePress(event);

        // The wire tool receives every press before the mode switch below is consulted.
        wireTool.onMouse(xp, yp, dragx, dragy, event, state);

        if (state.mode == 93) {
            startBusDrawing(event, dragx, dragy);
        }

        switch (state.mode) {
            // In the idle mode only the left button selects; other buttons do nothing here.
            case 1:
                if (event.getButton() == MouseEvent.BUTTON1) {
                    selectAt(xp, yp, state.tolerance);
                }
                break;
            // A left press in step 3 drops a copy of the template. The template then gets
            // FileUtil.assignPartId against the updated map, so the next drop starts from
            // refreshed data.
            case 80:
                if ((event.getButton() == MouseEvent.BUTTON1) &&
                        (state.step == 3)) {
                    //drop a part on the schematic
                    placePart();
                    FileUtil.assignPartId(this.selectedPart, this.parts);
                    break;
                }
                // A right press cancels placement and drops the template.
                if (event.getButton() == MouseEvent.BUTTON3) {
                    setTool(1);
                    this.selectedPart = null;
                }
                break;
            case 92:
                if (event.getButton() == MouseEvent.BUTTON3) {
                    this.reset();
                }
                break;
            case 95:
                // A right press ends bus drawing. If startBusDrawing had picked an existing
                // segment, the leg restarts at the snapped point; otherwise the new bus is first
                // added to the map. Both paths normalize the buses and return to mode 1 with the
                // default cursor.
                if (event.getButton() == MouseEvent.BUTTON3) {
                    if (this.busTool.selection.busses.size() > 0) {
                        this.busTool.startBus(dragx, dragy);
                        NetUtils.normalize(this.buses);
                        state.mode = 1;
                        this.setCursor(null);
                        break;
                    }
                    // Only a bus started from empty space is added here; an extended bus is
                    // already in the map.
                    NetUtils.addBus(this.busTool.buses,
                            this.busTool.bus);
                    this.busTool.startBus(xp, yp);
                    NetUtils.normalize(buses);
                    state.mode = 1;
                    this.setCursor(null);
                    break;
                }
                if (event.getButton() == MouseEvent.BUTTON1) {
                    // If corner and end share x, the finished leg is vertical and the end's
                    // direction becomes 0, otherwise 1. mouseMoved uses that direction to place
                    // the next bend. The end then becomes the corner of a new two-node leg.
                    if (this.busTool.cornerNode.posX == this.busTool.endNode.posX) {
                        this.busTool.endNode.flags = 0;
                    } else {
                        this.busTool.endNode.flags = 1;
                    }
                    this.busTool.cornerNode = this.busTool.endNode;
                    this.busTool.midNode = new SchematicNode(dragx, dragy, -1, "-1");
                    this.busTool.endNode = new SchematicNode(dragx, dragy, -1, "-1");
                    this.busTool.cornerNode.addChild(this.busTool.midNode);
                    this.busTool.midNode.addChild(this.busTool.endNode);
                }
                break;
            case 108:
                setTool(1);
                break;
            case 109:
                if (event.getButton() == MouseEvent.BUTTON3) {
                    this.reset();
                }
                break;
            // The first left press creates a four-point path with every point at the click. Mode
            // 112 then stretches it in mouseMoved.
            case 110:
                if (event.getButton() == MouseEvent.BUTTON1) {
                    this.utils.rect = new PathItem();
                    this.utils.rect.width = 1;
                    utils.rect.points.add(new Point2D.Double(dragx, dragy));
                    utils.rect.points.add(new Point2D.Double(dragx, dragy));
                    utils.rect.points.add(new Point2D.Double(dragx, dragy));
                    utils.rect.points.add(new Point2D.Double(dragx, dragy));
                    setTool(112);
                }
                break;
            // The second left press fixes the box and selects what lies inside it. Mode 111 then
            // turns the next drag into a block move.
            case 112:
                if (event.getButton() == MouseEvent.BUTTON1) {
                    setTool(111);
                    this.selectInRectangle();
                }
                break;
            // A right press with parts selected repeats the part hit test at the click. The menu
            // opens for the first selected context for which that test finds anything.
            case 113:
                if ((event.getButton() == MouseEvent.BUTTON3) &&
                        (this.selection.nodes.size() > 0)) {
                    for (int i = 0; i < this.selection.nodes.size(); i++) {
                        PartContext pc = (PartContext) this.selection.nodes.get(i);
                        int count = FileUtil.selectParts((Graphics2D) getGraphics(),
                                xp, yp, parts, selection);
                        if (count > 0) {
                            showPartMenu(pc, event);
                            break;
                        }
                    }
                }
                break;
            // Mode 397 only switches to 399 and handles nothing else on this press.
            case 397:
                state.mode = 399;
                break;
            // With a single hit, the left button reselects and the right button opens the menu for
            // what was hit.
            case 398:
                if (event.getButton() == MouseEvent.BUTTON1) {
                    selectAt(xp, yp, state.tolerance);
                    break;
                }
                if (event.getButton() == MouseEvent.BUTTON3) {
                    handleRightClick(event);
                }
                break;
            // A left press reselects only while the document hits are unmodified, so a
            // multi-selection that was just dragged is kept.
            case 399:
                if ((event.getButton() == MouseEvent.BUTTON1) &&
                        (!this.document.modified)) {
                    selectAt(xp, yp, state.tolerance);
                    break;
                }
                if (event.getButton() == MouseEvent.BUTTON3) {
                    MouseEvent e = event;
                    // A temporary frame is the dialog's owner and is disposed right after
                    // setVisible returns.
                    JFrame owner = new JFrame();
                    ItemSelectDialog dialog = new ItemSelectDialog(owner,
                            true, this.document, this.selection, this,
                            this.state);
                    dialog.setLocation(e.getXOnScreen(),
                            e.getYOnScreen());
                    dialog.setVisible(true);
                    owner.dispose();
                }
                break;
            default:
                break;
        }

        this.repaint();
    }

    //picks a bus segment to drag, or starts a new bus when nothing is hit
    private void startBusDrawing(MouseEvent event, double dragx, double dragy) {
        // Works on busTool's own selection and settings. Its coordinate conversion and tolerance
        // come from busTool.settings, not from this panel's state.
        NetUtils tool = this.busTool;
        tool.selection = new ComponentModel();
        ComponentModel found = tool.selection;
        // The raw pointer position is used for the hit test, and the snapped position for the new
        // nodes.
        double px = FileUtil.toModelX(event.getX(), tool.settings);
        double py = -FileUtil.toModelY(event.getY(), tool.settings);
        // A hit splits the picked segment. A new corner is inserted where the click projects onto
        // it, the old end is re-hung under the corner, and a fresh mid and end leg starts there.
        // Any exception stops this silently, and the mode then stays unchanged.
        boolean hit = NetUtils.selectBuses(px, py, tool.buses, found, tool.settings.tolerance) > 0;
        if (hit) {
            try {
                tool.selection.busses.get(0);
                tool.bus = SchematicState.activeContext;
                tool.bus.selected = true;
                // The segment runs from primaryStyle (start) to secondaryStyle (end), both read
                // from the static fields that selectBuses set.
                double endX = SchematicState.secondaryStyle.posX;
                double endY = SchematicState.secondaryStyle.posY;
                double startX = SchematicState.primaryStyle.posX;
                SchematicState.secondaryStyle.removeFromParent();
                // Example: for a segment from (100, 100) to (100, 900) and a click at y 400, the
                // corner and new leg start at (100, 400), and the old end (100, 900) hangs below
                // the corner.
                if (endX == startX) {
                    tool.cornerNode = new SchematicNode(endX, dragy);
                    tool.midNode = new SchematicNode(endX, dragy);
                    tool.endNode = new SchematicNode(endX, dragy);
                } else {
                    tool.cornerNode = new SchematicNode(dragx, endY);
                    tool.midNode = new SchematicNode(dragx, endY);
                    tool.endNode = new SchematicNode(dragx, endY);
                }
                // The corner holds two children, the old end and the new leg, so the original
                // segment is preserved as a branch.
                SchematicState.primaryStyle.addChild(tool.cornerNode);
                tool.cornerNode.addChild(SchematicState.secondaryStyle);
                tool.cornerNode.addChild(tool.midNode);
                tool.midNode.addChild(tool.endNode);
                state.mode = 95;
            } catch (Exception e) {
            }
            return;
        }
        // A miss starts a brand new bus at the snapped point, with its label offset -20.
        tool.startBus(dragx, dragy);
        tool.bus.selected = true;
        tool.bus.labelOffset = -20;
        state.mode = 95;
    }

    /**
     * Ends a drag. Text drags reset everything. Wire and bus drags drop the hits, unmark and tidy
     * the nets or normalize the buses, and return to mode 1. A part drag simplifies the nets.
     * Modes 109 and 111 are not handled here, so a block move continues across releases until a
     * right press resets it.
     */
    @Override
    public final void mouseReleased(MouseEvent event) {
        event.getX();
        event.getY();
        handleRelease(event);

        switch (state.mode) {
            case 101:
                this.reset();
                break;
            case 102:
                this.reset();
                break;
            case 103:
                this.reset();
                break;
            // Every wire node is unmarked and the nets are simplified once the drag ends, so any
            // bends the drag inserted are tidied.
            case 104:
                this.document = new SymbolFile();
                this.selection = new ComponentModel();
                for (Integer netInd : (Set<Integer>) this.wireTool.nets.keySet()) {
                    Symbol net = (Symbol) this.wireTool.nets.get(netInd);
                    Enumeration enu = net.location.enumerateDescendants();
                    while (enu.hasMoreElements()) {
                        SchematicNode node = (SchematicNode) enu.nextElement();
                        node.selected = false;
                    }
                }
                this.wireTool.simplifyNets();
                setTool(1);
                break;
            case 105:
                this.document = new SymbolFile();
                this.selection = new ComponentModel();
                NetUtils.normalize(this.buses);
                setTool(1);
                this.setCursor(null);
                break;
            case 106:
                this.document = new SymbolFile();
                this.selection = new ComponentModel();
                setTool(1);
                break;
            case 107:
                this.wireTool.simplifyNets();
                setTool(1);
                break;
            // A multi-selection that was dragged goes to mode 398, so the next press is handled as
            // a single-hit press.
            case 399:
                if (this.document.modified) {
                    setTool(398);
                }
                break;
            default:
                break;
        }

        this.repaint();
    }

    /**
     * Keeps the given part as the template without copying it; placePart copies it on each drop.
     * The first gate is selected before mode 80 starts.
     */
    public final void startPlacingPart(Part part) { //place new part symbol on the schematic canvas
        this.selectedPart = part;
        FileUtil.selectGate(part.symbol, 0, 0);
        setTool(80);
    }

    /**
     * Stores a deep copy of the template under the lowest free key from 0 up to 99999, renames it,
     * selects its first gate and records undo edit 207. If every key in that range is taken,
     * nothing is placed. The copy is put into the map before renaming. A later exception is
     * swallowed, so the part can then stay without an undo record.
     */
    private void placePart() { //place the part on the schematic
        try {
            //find a free id for the part
            for (int i = 0; i < 100000; i++) {
                // containsKey gets an autoboxed Integer, the same key type used for put.
                if (!this.parts.containsKey(i)) {
                    //copy the selected part to a new part
                    Part newPart = (Part) FileUtil.deepCopy(this.selectedPart);
                    // The copy is independent, so the template can be dropped again without
                    // sharing state.
                    this.parts.put(i, newPart);

                    //change the newPart name according to its ID
                    String oldName = newPart.reference;
                    // The name is built from the part's number field, not from the map key i.
                    int id = newPart.number;
                    // A single-gate part gets reference plus number on its first item, for example
                    // "R" and 4 give "R4".
                    if (FileUtil.gateCount(newPart.symbol) == 1) {
                        String newName = oldName + Integer.toString(id);
                        ((SymbolItem) ((SymbolGroup) newPart.symbol.units.get(0)).items.get(0))
                                .valueLabel.setText(newName);
                    } else { //change all gate names
                        // Multi-gate parts give every item reference, number and designator, for
                        // example "U", 3 and "A" give "U3A".
                        ArrayList groups = newPart.symbol.units;
                        for (int j = 0; j < groups.size(); j++) {
                            SymbolGroup gp = (SymbolGroup) groups.get(j);
                            ArrayList g_items = gp.items;
                            for (int k = 0; k < g_items.size(); k++) {
                                SymbolItem item = (SymbolItem) g_items.get(k);
                                String newName = newPart.reference + Integer.toString(id) + item.designator;
                                item.valueLabel.setText(newName);
                            }
                        }
                    }

                    //now, set the reference name for the part
                    FileUtil.selectGate(newPart.symbol, 0, 0);

                    //record the placing of new part
                    this.recordEdit(207, newPart, i);

                    // Returning right away ensures each call places at most one part.
                    return;
                }
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Stores a deep copy taken before a change, for undo. Types 203, 204 and 206 save a net
     * against the nets map. Type 204 also saves the first entry of selection.labels as a Bus. Type
     * 207 saves a placed part. Types 208 and 209 save a part plus copies of its connected nets.
     * Callers must call this before mutating. If the copy fails, or the type is unknown, nothing
     * is recorded.
     */
    public final void recordEdit(int editType, Object part, int partId) {
        UndoRecord undo = new UndoRecord();
        boolean record = false;
        // selection.labels is read as a Bus list only by type 204.
        ArrayList mselection = this.selection.labels;
        switch (editType) {
            case 203: //save the net before deleting it
                try {
                    undo.oldValue = (Symbol) FileUtil.deepCopy((Symbol) part);
                    undo.target = part;
                    undo.modelMap = this.nets;
                    undo.kind = 203;
                    undo.primaryKey = partId;

                    record = true;
                } catch (Exception e) {
                }
                break;

            case 204:
                try {
                    // With no label entry, snapshotTarget is set to null so the record shows that
                    // no bus was saved.
                    if (mselection.size() > 0) {
                        Bus bus = (Bus) mselection.get(0);
                        undo.snapshotSource = (Bus) FileUtil.deepCopy(bus);
                        undo.snapshotTarget = bus;
                    } else {
                        undo.snapshotTarget = null;
                    }
                    undo.oldValue = (Symbol) FileUtil.deepCopy((Symbol) part);
                    undo.target = part;
                    undo.modelMap = this.nets;
                    undo.kind = 204;
                    undo.primaryKey = partId;

                    record = true;
                } catch (Exception e) {
                }
                break;

            case 206:
                try {
                    undo.oldValue = (Symbol) FileUtil.deepCopy((Symbol) part);
                    undo.target = part;
                    undo.modelMap = this.nets;
                    undo.kind = 206;
                    undo.primaryKey = partId;

                    record = true;
                } catch (Exception e) {
                }
                break;

            case 207: //save the placed part
                try {
                    undo.oldValue = (Part) FileUtil.deepCopy((Part) part);
                    undo.target = part;
                    undo.partMap = this.parts;
                    undo.kind = 207;
                    undo.primaryKey = partId;

                    record = true;
                } catch (Exception e) {
                }
                break;

            case 208: //save the part and its nets before deleting
                try {
                    Part requestPart = (Part) part;
                    undo.oldValue = (Part) FileUtil.deepCopy(requestPart);
                    undo.target = requestPart;
                    undo.partMap = this.parts;
                    undo.modelMap = this.nets;
                    undo.kind = 208;
                    undo.primaryKey = partId;
                    // snapshot copies only the nets attached to the part's pins, not the whole net
                    // map.
                    undo.partBackup = snapshot(requestPart, partId);

                    record = true;
                } catch (Exception e) {
                }
                break;

            case 209: //save the part and its nets before changing
                try {
                    Part requestPart = (Part) part;
                    undo.oldValue = (Part) FileUtil.deepCopy(requestPart);
                    undo.target = requestPart;
                    undo.primaryKey = partId;
                    undo.partMap = this.parts;
                    undo.modelMap = this.nets;
                    undo.kind = 209;
                    undo.partBackup = this.snapshot(requestPart, partId);

                    record = true;
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        // Each record goes both into history and, wrapped as a SchematicUndoableEdit, into
        // undoManager, so Ctrl+Z can replay it.
        if (record) {
            this.history.addElement(undo);
            SchematicUndoableEdit edit = new SchematicUndoableEdit(history, undo);
            undoManager.addEdit(edit);
        }
    }

    //copies of the nets connected to the pins of the part
    private Map snapshot(Part part, int partID) {
        Map subSelect = Collections.synchronizedMap(new HashMap<>());
        // For each pin number the net holding that pin is looked up; negative ids mean no net and
        // are skipped.
        ArrayList refArray = FileUtil.getPinNumbers(part.symbol);
        for (int i = 0; i < refArray.size(); i++) {
            String reference = (String) refArray.get(i);
            int netID = FileUtil.findJunction(this.wireTool.nets, partID, reference);
            // A net that touches several pins is stored only once.
            if ((netID >= 0) && !subSelect.containsKey(netID)) {
                subSelect.put(netID, nets.get(netID));
            }
        }

        // Each entry is then replaced by a fresh copy. Replacing values of existing keys is not a
        // structural change, so the key-set loop continues. If a copy throws, the rest of the
        // entries stay as live references.
        try {
            for (Integer netID : (Set<Integer>) subSelect.keySet()) {
                Symbol net = (Symbol) subSelect.get(netID);
                Symbol net2 = new Symbol();
                NetUtils.copySymbol(net, net2);
                subSelect.put(netID, net2);
            }
        } catch (Exception e) {
        }

        return subSelect;
    }

    /**
     * Selects the parts and wire segments inside the box given by rectangle points 0 and 2. The
     * hits are added to the existing selection rather than replacing it.
     */
    private void selectInRectangle() {
        //define the selected rectangle
        if ((utils.rect == null) || (utils.rect.points.size() < 4)) {
            return;
        }
        // Points 0 and 2 are opposite corners. For example, (400, 100) and (100, 300) give x from
        // 100 to 400 and y from 100 to 300.
        Point2D a1 = (Point2D) utils.rect.points.get(0);
        Point2D a2 = (Point2D) utils.rect.points.get(2);
        double x1 = a1.getX();
        double x2 = a2.getX();
        double y1 = a1.getY();
        double y2 = a2.getY();
        double minX, maxX, minY, maxY;
        if (x1 > x2) {
            maxX = x1;
            minX = x2;
        } else {
            maxX = x2;
            minX = x1;
        }
        if (y1 > y2) {
            maxY = y1;
            minY = y2;
        } else {
            maxY = y2;
            minY = y1;
        }

        //now, select all parts inside the rectangle
        for (Integer parti : (Set<Integer>) this.parts.keySet()) {
            // The loop body runs at most once; selectPartsInRectangle itself scans every part, and
            // an empty map skips it.
            this.parts.get(parti);
            Graphics2D g2d = (Graphics2D) getGraphics();
            selectPartsInRectangle(g2d, minX, maxX, minY, maxY);
            break;
        }

        //now, select all wires inside the rectangle
        for (Integer netID : (Set<Integer>) this.nets.keySet()) {
            // Every parent-to-child segment in every net is tested.
            Symbol net = (Symbol) this.nets.get(netID);
            Enumeration enu = net.location.enumerateDescendants();
            while (enu.hasMoreElements()) {
                SchematicNode u = (SchematicNode) enu.nextElement();
                SchematicNode source = u.getParent();
                Point2D p1 = null;
                Point2D p2 = null;
                if (source == null) {
                    continue;
                }
                // A bus end reads its point from the bus's nodes list at index groupId. Any other
                // end resolves through the parts map.
                if (source.pinIndex == 2) {
                    int busID = source.refId;
                    int pointIndex = source.groupId;
                    if (busID >= 0 && pointIndex >= 0) {
                        p1 = (Point2D) ((Bus) this.buses.get(busID)).nodes.get(pointIndex);
                    }
                } else {
                    p1 = FileUtil.endpointOf(source, this.parts);
                }
                if (u.pinIndex == 2) {
                    int busID = u.refId;
                    int pointIndex = u.groupId;
                    if (busID >= 0 && pointIndex >= 0) {
                        p2 = (Point2D) ((Bus) this.buses.get(busID)).nodes.get(pointIndex);
                    }
                } else {
                    p2 = FileUtil.endpointOf(u, this.parts);
                }
                // A segment with an unresolved end cannot be tested and is unmarked.
                if ((p1 == null) || (p2 == null)) {
                    u.selected = false;
                    continue;
                }
                new Line2D.Double(p1, p2);

                //check if one end of the line is inside the rectangle
                boolean r = false;
                // A segment counts when either end lies strictly inside the box. Ends exactly on
                // the border, or a segment that only crosses the box, do not count.
                double xx1 = p1.getX();
                double yy1 = p1.getY();
                double xx2 = p2.getX();
                double yy2 = p2.getY();
                if ((maxX > xx1) && ((xx1 > minX) && (maxY > yy1) &&
                        (yy1 > minY))) {
                    r = true;
                } else if ((maxX > xx2) && ((xx2 > minX) && (maxY > yy2) &&
                        (yy2 > minY))) {
                    r = true;
                }
                if (r) {
                    this.selection.wires.add(u);
                    u.selected = true;
                } else {
                    u.selected = false;
                }
            }
        }
    }

    /**
     * For each item with showName set, the bounds of its group's first item are shifted by that
     * item's origin and tested for overlap with the box. Hits get a PartContext in the selection
     * and showValue true; misses get showValue false. Items without showName are not touched.
     */
    private void selectPartsInRectangle(Graphics2D g2d, double minX, double maxX,
                                        double minY, double maxY) {
        new SymbolFile();
        for (Integer parti : (Set<Integer>) this.parts.keySet()) {
            ComponentSymbol partSymbol = ((Part) this.parts.get(parti)).symbol;
            ArrayList groups = partSymbol.units;
            for (int j = 0; j < groups.size(); j++) {
                ArrayList groupItems = ((SymbolGroup) groups.get(j)).items;
                for (int k = 0; k < groupItems.size(); k++) {
                    SymbolItem item = (SymbolItem) groupItems.get(k);
                    SymbolItem first;
                    if (item.showName && (first = (SymbolItem) groupItems.get(0)) != null) {
                        SymbolFile bounds = FileUtil.symbolBounds(g2d, first);
                        // The comparisons are strict, so bounds that only touch the box edge are
                        // not selected.
                        if (maxX > bounds.minX + item.originX && minX < bounds.maxX + item.originX
                                && maxY > bounds.minY + item.originY && minY < bounds.maxY + item.originY) {
                            PartContext pc = new PartContext();
                            pc.partInfo = (Part) this.parts.get(parti);
                            pc.symbol = partSymbol;
                            pc.selectedIndex = parti;
                            pc.currentSymbol = item;
                            this.selection.nodes.add(pc);
                            item.showValue = true;
                        } else {
                            item.showValue = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each selected part, counts its shown items across all groups. With one shown item the
     * whole part is deleted: undo type 208 first, then each pin's wire, then the map entry. With
     * several, only the selected gate is hidden under undo type 209. With none, nothing changes.
     * Example: gates A and B shown; deleting A hides it, and deleting B later removes the part.
     */
    final void applyPendingEdits() { //delete the selected parts or hide the selected gates
        for (int i = 0; i < this.selection.nodes.size(); i++) {
            PartContext c = (PartContext) this.selection.nodes.get(i);
            ComponentSymbol symbol = c.symbol;

            int count = 0;
            ArrayList gpArr = symbol.units;
            for (int j = 0; j < gpArr.size(); j++) {
                SymbolGroup grp_symbol = (SymbolGroup) gpArr.get(j);
                ArrayList pinArr = grp_symbol.items;
                for (int k = 0; k < pinArr.size(); k++) {
                    if (((SymbolItem) pinArr.get(k)).showName) {
                        count++;
                    }
                }
            }
            if (count == 1) { //delete the selected schematic part
                // The undo record is taken before any wire or map entry is removed, so the
                // snapshot still holds the connected nets.
                this.recordEdit(208, c.partInfo, c.selectedIndex);
                //remove the wires that connect to the pins of the part
                ArrayList pinRefArray = FileUtil.getPinNumbers(c.partInfo.symbol);
                for (int j = 0; j < pinRefArray.size(); j++) {
                    String pinReference = (String) pinRefArray.get(j);
                    removePinWire(pinReference, c.selectedIndex);
                }
                // The key is boxed with Integer.valueOf, so the map removes by key and not by any
                // other overload.
                parts.remove(Integer.valueOf(c.selectedIndex));
            } else if (count > 1) {
                //only the selected gate is removed from the part
                this.recordEdit(209, c.partInfo, c.selectedIndex);

                ArrayList groups = c.symbol.units;
                boolean updatedPart = false;
                for (int j = 0; j < groups.size(); j++) {
                    SymbolGroup grp_symbol = (SymbolGroup) groups.get(j);
                    ArrayList pinArr = grp_symbol.items;
                    for (int k = 0; k < pinArr.size(); k++) {
                        SymbolItem item_symbol = (SymbolItem) pinArr.get(k);
                        // Gates are matched with equals against the selected item. Only the first
                        // match is hidden, and both loops stop after it.
                        if (item_symbol.equals(c.currentSymbol)) {
                            item_symbol.showName = false;
                            item_symbol.showValue = false;
                            updatedPart = true;
                            break;
                        }
                    }
                    if (updatedPart) {
                        break;
                    }
                }
            }
        }
        // The list is cleared so a later deleteSelection does not process the same parts again.
        this.selection.nodes.clear();
    }

    //removes the wire attached to one pin of a part that is being deleted
    private void removePinWire(String pinReference, int welrirenID) {
        // Finds the first node in any net that carries this part id and pin reference, and removes
        // the wire from it. After any change both loops exit, so the key set is never iterated
        // after a net was removed from it.
        for (Integer netID : (Set<Integer>) this.wireTool.nets.keySet()) {
            Symbol net = (Symbol) this.wireTool.nets.get(netID);
            Enumeration enu = net.location.enumerateDescendants();
            boolean deletedNetItem = false;
            while (enu.hasMoreElements()) {
                SchematicNode u = (SchematicNode) enu.nextElement();
                // A node is tied to a pin by both the part id and the pin label stored in value.
                if ((u.id == welrirenID) && (u.value.equals(pinReference))) {
                    // With no children the pin is a leaf, and the walk goes up toward the root.
                    if (u.getChildCount() == 0) {
                        //the pin is at the end, trace towards the source
                        SchematicNode x = u.getParent();
                        // Walking up: reaching another pin removes the whole net. Reaching a
                        // junction cuts off the branch below it. Reaching a bus node removes that
                        // bus point and the net. Any other shape ends the walk unchanged.
                        SchematicNode prev = u;
                        for (int m = 0; m < 1000; m++) {
                            if (x.id >= 0) { //reached the remote pin
                                this.wireTool.nets.remove(Integer.valueOf(netID));
                                deletedNetItem = true;
                                break;
                            }
                            if (x.getChildCount() > 1) { //this is a junction
                                prev.removeFromParent();
                                deletedNetItem = true;
                                break;
                            }
                            if (x.pinIndex == 2) { //reached a bus
                                removeBusPoint(x);
                                this.wireTool.nets.remove(Integer.valueOf(netID));
                                deletedNetItem = true;
                                break;
                            }
                            // This catch-all stops the walk at a node that is not a plain
                            // single-child bend.
                            if ((x.id >= 0) || (x.getChildCount() != 1)) {
                                deletedNetItem = true;
                                break;
                            }
                            prev = x;
                            if ((x = x.getParent()) == null) {
                                deletedNetItem = true;
                                break;
                            }
                        }
                    } else {
                        //the pin is the source, trace towards the end
                        SchematicNode prev = u.getChild(0);
                        // Walking down through first children: reaching a junction makes the
                        // junction's subtree the new net root, dropping the run from the pin.
                        // Reaching another pin removes the net. Reaching a bus node removes the
                        // bus point and the net. Running out of children ends the walk.
                        for (int m = 0; m < 1000; m++) {
                            if (prev == null) {
                                deletedNetItem = true;
                                break;
                            }
                            // Detaching and clearing the parent makes the junction a root, which
                            // rootOf then returns as the net's new location.
                            if (prev.getChildCount() > 1) { //this is a junction
                                prev.removeFromParent();
                                prev.clearParent(null);
                                net.location = FileUtil.rootOf(prev);
                                deletedNetItem = true;
                                break;
                            }
                            if (prev.id >= 0) { //reached the remote pin
                                this.wireTool.nets.remove(Integer.valueOf(netID));
                                deletedNetItem = true;
                                break;
                            }
                            if (prev.id < 0 && prev.pinIndex == 2) { //reached a bus
                                removeBusPoint(prev);
                                this.wireTool.nets.remove(Integer.valueOf(netID));
                                deletedNetItem = true;
                                break;
                            }
                            prev = prev.getChild(0);
                        }
                    }
                }
                // Stops after the first match, so a pin with wires in several nets loses only one
                // of them per call.
                if (deletedNetItem) {
                    break;
                }
            }
            if (deletedNetItem) {
                break;
            }
        }
    }

    /**
     * The node's refId selects the bus in the buses map, the same link selectInRectangle follows.
     */
    private void removeBusPoint(SchematicNode node) {
        Bus bus = (Bus) this.buses.get(node.refId);
        bus.nodes.remove(Integer.valueOf(node.groupId));
    }

    //moves the selected part and drags the wires attached to its pins
    private void movePartWithWires(ComponentModel model, double newX, double newY) {
        try {
            // Only the first selected context is moved, and only when its item's showValue mark is
            // set.
            SymbolItem symbol = ((PartContext) model.nodes.get(0)).currentSymbol;
            PartContext pc = (PartContext) model.nodes.get(0);
            ComponentSymbol symbol2 = pc.symbol;
            SymbolItem item1 = pc.currentSymbol;
            // ind is the item's index within its own group. When it is above 0, pins with
            // direction 9 are skipped below.
            int ind = -1;
            search:
            for (int i = 0; i < symbol2.units.size(); i++) {
                SymbolGroup group = (SymbolGroup) symbol2.units.get(i);
                for (int j = 0; j < group.items.size(); j++) {
                    if (item1 == (SymbolItem) group.items.get(j)) {
                        ind = j;
                        break search;
                    }
                }
            }

            //ind is the index of the item inside its group
            SymbolItem item = new SymbolItem();
            // A copy of the item at the new origin supplies the new pin locations. The item itself
            // is moved only after the wires have been adjusted.
            if (symbol.showValue) {
                try {
                    item = (SymbolItem) FileUtil.deepCopy(symbol);
                    item.setOrigin(newX, newY);
                } catch (Exception e) {
                }
                //shift every net that connects to the part
                for (Integer netID : (Set<Integer>) this.nets.keySet()) {
                    // In each net only the first node with this part's id is adjusted; the break
                    // at the end of the match leaves the net.
                    Symbol net = (Symbol) this.nets.get(netID);
                    Enumeration enu = net.location.enumerateDescendants();
                    while (enu.hasMoreElements()) {
                        SchematicNode m = (SchematicNode) enu.nextElement();
                        // Nodes are matched to the part by id and to the pin by the pin label
                        // text equal to value.
                        if (m.id == pc.selectedIndex) {
                            // Pins are matched to the node by their pin-number text equal to the
                            // node's value.
                            for (int i = 0; i < item.shapes.size(); i++) {
                                Pin p = (Pin) item.shapes.get(i);
                                if ((ind > 0) && (p.getDirection() == 9)) {
                                    continue;
                                }
                                if (p.pinNumber.getText().equals(m.value)) {
                                    new ArrayList<>();
                                    Point2D pt = FileUtil.pinPoint(item, m.value);
                                    // Pins with number 2 or 3 move their linked anchors sideways,
                                    // to the pin's x. All others move their linked anchors
                                    // vertically, to the pin's y.
                                    if (p.getNumber() != 3 && p.getNumber() != 2) {
                                        ArrayList netLines = FileUtil.linkedAnchorsX(m, net,
                                                this.parts,
                                                this.buses);
                                        for (int x_ind = 0; x_ind < netLines.size(); x_ind++) {
                                            SchematicNode n = (SchematicNode) netLines.get(x_ind);
                                            n.posY = pt.getY();
                                        }
                                        break;
                                    }
                                    ArrayList netLines = FileUtil.linkedAnchorsY(m, net,
                                            this.parts,
                                            this.buses);
                                    for (int x_ind = 0; x_ind < netLines.size(); x_ind++) {
                                        SchematicNode n = (SchematicNode) netLines.get(x_ind);
                                        n.setPosition(pt.getX(), n.posY);
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                //end of shifting
                symbol.setOrigin(newX, newY);
            }
            // Any exception ends the move silently and leaves the nets as far as they were
            // adjusted.
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The document hits are dragged by FileUtil, with the grid size for snapping.
     */
    private void moveSelectedParts(SymbolFile part, double x2, double y2) {
        FileUtil.dragSelection(x2, y2, part, this.state.gridHeight);
    }

    /**
     * Depth first over the children that still sit on the old row. Each such child gets its
     * matching bus points moved to the new y, and then its own subtree is handled before its own y
     * changes. Children off the row, and everything below them, stay put.
     */
    private static void shiftSegmentsY(Bus bus,
                                       SchematicNode u,
                                       double previousY,
                                       double newY) {
        // The recursion compares each child against previousY, so a child's y must change only
        // after its subtree is done.
        for (int i = 0; i < u.getChildCount(); i++) {
            SchematicNode x = u.getChild(i);
            if (x.posY == previousY) {
                ArrayList netLines = FileUtil.busPoints(bus, x);
                for (int x_ind = 0; x_ind < netLines.size(); x_ind++) {
                    Point2D p = (Point2D) netLines.get(x_ind);
                    double py = p.getY();
                    if (py == previousY) {
                        p.setLocation(p.getX(), newY);
                    }
                }
                shiftSegmentsY(bus, x, previousY, newY);
                x.posY = newY;
            }
        }
    }

    /**
     * The same recursion as shiftSegmentsY, but for a vertical segment moving sideways, on x.
     */
    private static void shiftSegmentsX(Bus bus,
                                       SchematicNode u,
                                       double previousX,
                                       double newX) {
        for (int i = 0; i < u.getChildCount(); i++) {
            SchematicNode x = u.getChild(i);
            if (x.posX == previousX) {
                ArrayList netLines = FileUtil.busPoints(bus, x);
                for (int x_ind = 0; x_ind < netLines.size(); x_ind++) {
                    Point2D p = (Point2D) netLines.get(x_ind);
                    if (p.getX() == previousX) {
                        p.setLocation(newX, p.getY());
                    }
                }
                shiftSegmentsX(bus, x, previousX, newX);
                x.posX = newX;
            }
        }
    }

    /**
     * Climbs parents from u. It returns true on reaching a pin node (id 0 or above) before any
     * branching node, and false on reaching the root or a node with several children. The walk is
     * bounded at 1000 steps.
     */
    private static boolean hasFloatingBus(SchematicNode u) {
        //keep going until remote pin hit or hit the wall
        SchematicNode m = u;
        for (int i = 0; i < 1000; i++) {
            SchematicNode n = m.getParent(); //moving by remote traveling
            if (n == null) {
                return false;
            }
            // The branch check comes before the pin check, so a branching pin node gives false.
            if (n.getChildCount() > 1) {
                return false;
            }
            if (n.id >= 0) {
                return true;
            }

            m = n;
        }
        return false;
    }

    /**
     * Climbs parents from u and returns true at the first non-pin ancestor with several children.
     * Pin nodes do not stop the climb; reaching the root gives false.
     */
    private static boolean isDeadEndPath(SchematicNode u) {
        //keep going until a junction is hit or hit the wall
        SchematicNode m = u;
        for (int i = 0; i < 1000; i++) {
            SchematicNode n = m.getParent(); //moving by remote traveling
            if (n == null) {
                return false;
            }
            if ((n.id < 0) &&
                    (n.getChildCount() > 1)) {
                return true;
            }

            m = n;
        }
        return false;
    }

    /**
     * Climbs parents from u and returns true at the first ancestor whose pinIndex is 2. Reaching
     * the root, or 1000 steps, gives false.
     */
    private static boolean touchesBus(SchematicNode u) {
        //keep going until a bus node is hit or hit the wall
        SchematicNode m = u;
        for (int i = 0; i < 1000; i++) {
            SchematicNode n = m.getParent(); //moving by remote traveling
            if (n == null) {
                return false;
            }
            if ((n != null) && (n.pinIndex == 2)) {
                return true;
            }

            m = n;
        }
        return false;
    }

    /**
     * Starts at u itself and follows single children downward. It returns true when the next child
     * has pinIndex 2, and false at a leaf, a null child or a branch.
     */
    private static boolean endsAtPin(SchematicNode u) {
        SchematicNode m = u;
        for (int i = 0; i < 1000; i++) {
            if (m == null) {
                return false;
            }
            if (m.getChildCount() == 1) {
                SchematicNode n = m.getChild(0);
                if (n == null) {
                    return false;
                }
                if (n.pinIndex == 2) {
                    return true;
                }
                m = n;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Follows single children from u and returns true at a non-pin node with several children. A
     * leaf ends it with false. A branching pin node neither advances nor returns, so the loop runs
     * out and gives false.
     */
    private static boolean branchesToJunction(SchematicNode u) {
        SchematicNode m = u;
        for (int i = 0; i < 1000; i++) {
            if (m == null) {
                return false;
            }
            if (m.getChildCount() == 1) {
                SchematicNode n = m.getChild(0);
                m = n;
            } else if ((m.getChildCount() > 1) && (m.id < 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows single-child non-pin nodes downward and returns true at a childless pin node. A
     * branch gives false. Other shapes, such as a single-child pin or a childless bend, do not
     * advance, so the loop runs out and gives false.
     */
    private static boolean reachesSource(SchematicNode u) {
        SchematicNode m = u;
        for (int i = 0; i < 1000; i++) {
            if (m == null) {
                return false;
            }
            if ((m.getChildCount() == 1) &&
                    (m.id < 0)) {
                SchematicNode n = m.getChild(0);
                m = n;
            } else if ((m.getChildCount() == 0) &&
                    (m.id >= 0)) {
                return true;
            } else if (m.getChildCount() > 1) {
                return false;
            }
        }
        return false;
    }

    /**
     * Loads a deep copy of the part as the template, so the original stays unchanged, and enters
     * placement mode. If the copy fails the mode stays as it was.
     */
    private void loadPart(Part part) {
        try {
            selectedPart = (Part) FileUtil.deepCopy(part);
            FileUtil.assignPartId(selectedPart, this.parts);
            setTool(80);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Deletes in three stages: selected parts or gates, then a selected bus segment, then a
     * selected wire when removeMarkedItems removed nothing. Each net change is recorded for undo
     * before it happens. The editor is always reset and every selection container replaced at the
     * end.
     */
    final void deleteSelection() {
        // Parts go first, so removing their pin wires happens before the wire stage looks at the
        // selection.
        if (this.selection.nodes.size() > 0) {
            //update the new appearance of the electrical part
            applyPendingEdits();
        }
        if (this.selection.busses.size() > 0) {
            //delete the bus segment
            boolean finish = false;
            // The segment to delete is read from the SchematicState fields, not from the selection
            // list entry.
            Bus bus = SchematicState.activeContext;
            // A bus with both segments and nodes is trimmed from the selected segment. A bus
            // missing either is removed from the map entirely.
            Map busList = this.buses;
            if ((bus.segments.size() > 0) && (bus.nodes.size() > 0)) {
                SchematicNode u1 = SchematicState.secondaryStyle;
                SchematicNode u2 = SchematicState.primaryStyle;
                // While no connection is reported between the two ends: a parent with two or more
                // children loses just the child end. A single-child parent loses its child and the
                // walk climbs one level. If a connection is reported, nothing is detached and the
                // message appears.
                for (int j = 0; j < 1000; j++) {
                    if (u1 != null && u2 != null && !NetUtils.hasConnection(bus, u1, u2)) {
                        if (u2.getChildCount() >= 2) {
                            u1.removeFromParent();
                            finish = true;
                            break;
                        }
                        if (u2.getChildCount() == 1) {
                            u1.removeFromParent();
                            u1 = u2;
                            u2 = u2.getParent();
                            finish = true;
                        }
                    }
                }
                if (!finish) {
                    JOptionPane.showMessageDialog(null, "Connected bus not allowed !");
                }
            } else if (busList.containsValue(bus)) {
                // Entries are matched with equals. The loop breaks right after the removal, so the
                // key set is not iterated after it changes.
                for (Integer i : (Set<Integer>) busList.keySet()) {
                    Bus x = (Bus) busList.get(i);
                    if (x.equals(bus)) {
                        busList.remove(i);
                        break;
                    }
                }
            }
            this.repaint();
        }

        // Wire deletion runs only when removeMarkedItems returns 0 or less and a wire segment is
        // selected.
        if ((this.removeMarkedItems() <= 0) &&
                (this.selection.wires.size() > 0)) {
            try {
                // The first selected node, the child end of the picked segment, decides the case;
                // the net and its id come from the selection.
                SchematicNode m = (SchematicNode) this.selection.wires.get(0);
                int netID = this.selection.hoverIndex;
                Symbol net = this.selection.drawOptions;

                // For a pin node: a pin reached upstream without branching removes the whole net.
                // An upstream bus removes the net and that bus point. An upstream junction cuts
                // the branch just below it.
                if (m.id >= 0) { //the selected node is a pin
                    if (hasFloatingBus(m)) {
                        this.recordEdit(203, net, netID);
                        this.wireTool.nets.remove(Integer.valueOf(netID));
                    } else if (touchesBus(m)) {
                        this.recordEdit(203, net, netID);
                        this.wireTool.nets.remove(Integer.valueOf(netID));
                        // The climb stops at the first bus node, so only one bus point is removed.
                        SchematicNode prev = m;
                        for (int i = 0; i < 1000; i++) {
                            SchematicNode nextNode = prev.getParent();
                            if (nextNode == null) {
                                break;
                            }
                            if (nextNode.pinIndex == 2) {
                                removeBusPoint(nextNode);
                                break;
                            }
                            prev = nextNode;
                        }
                    } else if (isDeadEndPath(m)) {
                        this.recordEdit(204, net, netID);
                        SchematicNode prev = m;
                        for (int i = 0; i < 1000; i++) {
                            SchematicNode nextNode = prev.getParent();
                            if (nextNode == null) {
                                break;
                            }
                            if (SchematicEditor.isJunctionNode(nextNode)) {
                                prev.removeFromParent();
                                break;
                            }
                            prev = nextNode;
                        }
                    }
                } else if ((m.id < 0) &&
                        (m.pinIndex != 2) &&
                        (m.getChildCount() == 1)) { //selected wire edge
                    // For a plain bend, the same upstream checks apply, and then the downstream
                    // shape decides. A pin downstream removes the net. A bus downstream also
                    // removes that bus point. A junction downstream makes the junction's subtree
                    // the net.
                    if (hasFloatingBus(m)) {
                        if (reachesSource(m)) {
                            this.recordEdit(203, net, netID);
                            this.wireTool.nets.remove(Integer.valueOf(netID));
                        } else if (endsAtPin(m)) {
                            this.recordEdit(203, net, netID);
                            this.wireTool.nets.remove(Integer.valueOf(netID));
                            SchematicNode prev = m;
                            for (int i = 0; i < 1000 && prev != null; i++) {
                                if (prev.pinIndex == 2) {
                                    removeBusPoint(prev);
                                    break;
                                }
                                prev = prev.getChild(0);
                            }
                        } else if (branchesToJunction(m)) {
                            this.recordEdit(204, net, netID);
                            SchematicNode prev = m;
                            for (int i = 0; i < 1000 && prev != null; i++) {
                                if (SchematicEditor.isJunctionNode(prev)) {
                                    prev.removeFromParent();
                                    prev.clearParent(null);
                                    SchematicNode newNode = FileUtil.rootOf(prev);
                                    if (newNode != null) {
                                        net.location = newNode;
                                    }
                                    break;
                                }
                                prev = prev.getChild(0);
                            }
                        }
                    } else if (isDeadEndPath(m)) {
                        // A dead-end branch is recorded once as a net change, then cut below the
                        // nearest upstream junction according to what lies downstream.
                        this.recordEdit(204, net, netID);
                        if (reachesSource(m)) {
                            SchematicNode prev = m;
                            for (int i = 0; i < 1000; i++) {
                                SchematicNode n = prev.getParent();
                                if (n == null) {
                                    break;
                                }
                                if (n.getChildCount() > 1) {
                                    prev.removeFromParent();
                                    break;
                                }
                                prev = n;
                            }
                        } else if (endsAtPin(m)) {
                            SchematicNode prev = m;
                            for (int i = 0; i < 1000; i++) {
                                SchematicNode n = prev.getParent();
                                if (n == null) {
                                    break;
                                }
                                if (n.getChildCount() > 1) {
                                    prev.removeFromParent();
                                    //remove the bus point at the far end
                                    SchematicNode remote_pin = m;
                                    for (int j = 0; j < 1000 && remote_pin != null; j++) {
                                        if (remote_pin.pinIndex == 2) {
                                            removeBusPoint(remote_pin);
                                            break;
                                        } else {
                                            remote_pin = remote_pin.getChild(0);
                                        }
                                    }
                                    break;
                                }
                                prev = n;
                            }
                        } else if (branchesToJunction(m)) {
                            SchematicNode prev = m;
                            for (int i = 0; i < 1000; i++) {
                                SchematicNode n = prev.getParent();
                                if (n == null) {
                                    break;
                                }
                                if (n.getChildCount() > 1) {
                                    prev.removeFromParent();
                                    //the part behind the next junction becomes a net of its own
                                    SchematicNode tail = m;
                                    for (int j = 0; j < 1000 && tail != null; j++) {
                                        if (tail.getChildCount() > 1) {
                                            tail.clearParent(null);
                                            Symbol additionalNet = new Symbol();
                                            SchematicNode newNode = FileUtil.rootOf(tail);
                                            if (newNode != null) {
                                                additionalNet.location = newNode;
                                                this.wireTool.addNet(this.wireTool.nets, additionalNet);
                                            }
                                            break;
                                        }
                                        if (tail.getChildCount() != 1) {
                                            break;
                                        }
                                        tail = tail.getChild(0);
                                    }
                                    break;
                                }
                                prev = n;
                            }
                        }
                    } else if (touchesBus(m)) { //now reach the bus
                        // With a bus upstream, reaching a pin downstream removes the net. A
                        // junction downstream becomes the net's new root.
                        if (reachesSource(m)) {
                            this.recordEdit(203, net, netID);
                            this.wireTool.nets.remove(Integer.valueOf(netID));
                        } else if (branchesToJunction(m)) {
                            this.recordEdit(204, net, netID);
                            SchematicNode prev = m;
                            for (int i = 0; i < 1000 && prev != null; i++) {
                                if (prev.getChildCount() > 1) {
                                    prev.removeFromParent();
                                    prev.clearParent(null);
                                    net.location = FileUtil.rootOf(prev);
                                    break;
                                }
                                prev = prev.getChild(0);
                            }
                        }
                    }
                } else if (SchematicEditor.isJunctionNode(m)) {
                    // A junction node is recorded first. When no pin or bus lies upstream, the
                    // dead-end run above it is removed node by node up to the next junction. Any
                    // part with a pin end that is left over becomes a new net. Otherwise the
                    // junction's subtree becomes the net's new root.
                    this.recordEdit(204, net, netID);
                    if (!hasFloatingBus(m) && !touchesBus(m)) {
                        if (isDeadEndPath(m)) {
                            SchematicNode prev = m;
                            for (int i = 0; i < 1000; i++) {
                                SchematicNode n = prev.getParent();
                                if (n == null) {
                                    break;
                                }
                                if (n.getChildCount() > 1) { //reached a junction
                                    prev.removeFromParent();
                                    if (FileUtil.hasPinEnd(prev)) {
                                        SchematicNode newNode = FileUtil.sourceRootOf(m);
                                        if (newNode != null) {
                                            Symbol newNet = new Symbol();
                                            newNet.location = newNode;
                                            this.wireTool.addNet(nets, newNet);
                                        }
                                        break;
                                    }
                                    SchematicNode newNode;
                                    if (FileUtil.hasPinEnd(m) && (newNode = FileUtil.sourceRootOf(prev)) != null) {
                                        Symbol newNet = new Symbol();
                                        newNet.location = newNode;
                                        this.wireTool.addNet(nets, newNet);
                                    }
                                    break;
                                }
                                prev.removeFromParent();
                                prev = n;
                            }
                        }
                    } else {
                        m.removeFromParent();
                        m.clearParent(null);
                        net.location = FileUtil.rootOf(m);
                    }
                } else if (m.pinIndex == 2) {
                    // For a bus node: a pin upstream removes the net, and a junction upstream cuts
                    // the run below it.
                    if (hasFloatingBus(m)) {
                        this.recordEdit(203, net, netID);
                        this.wireTool.nets.remove(Integer.valueOf(netID));
                    } else if (isDeadEndPath(m)) {
                        this.recordEdit(204, net, netID);
                        //delete the path from the end-point up to the junction
                        SchematicNode prev = m;
                        for (int i = 0; i < 1000; i++) {
                            SchematicNode nextNode = prev.getParent();
                            if (nextNode == null) {
                                break;
                            }
                            if (nextNode.getChildCount() > 1) {
                                prev.removeFromParent();
                                break;
                            }
                            prev = nextNode;
                        }
                    }
                }
                // cleanUp runs after every wire case, so an exception above skips it and prints a
                // message instead.
                this.wireTool.cleanUp();
            } catch (Exception e) {
                System.out.println(
                        "Error of deleting wire segment");
            }
        }
        // The reset and the fresh containers come last, so no deleted node stays referenced by a
        // selection.
        this.reset();
        this.textSelection = new SymbolLists();
        this.selection = new ComponentModel();
        this.document = new SymbolFile();
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        // Escape, Ctrl+W and Delete fall through to the shared repaint. C, R, Y, Z and F1 return
        // after their own repaint. Other keys return without repainting.
        int key = event.getKeyCode();
        switch (key) {
            case KeyEvent.VK_ESCAPE:
                reset();
                break;
            // Ctrl+C starts editing a copy of the first document hit, in the order texts, circles,
            // pins, gate arrays. Failing those, it loads a copy of the selected part into
            // placement mode and clears the original's mark.
            case KeyEvent.VK_C:
                if (event.isControlDown()) {
                    if (this.document.texts.size() > 0) {
                        beginArcEdit((ArcShape) this.document.texts.get(0));
                    } else if (this.document.circles.size() > 0) {
                        beginCircleEdit((CircleShape) this.document.circles.get(0));
                    } else if (this.document.pins.size() > 0) {
                        setDraftText((TextItem) this.document.pins.get(0));
                    } else if (this.document.gateArrays.size() > 0) {
                        beginPolygonEdit((PathItem) this.document.gateArrays.get(0));
                    } else if (this.selection.nodes.size() > 0) {
                        PartContext pc = (PartContext) this.selection.nodes.get(0);
                        pc.currentSymbol.showValue = false;
                        loadPart(pc.partInfo);
                    }
                }
                this.repaint();
                return;

            // Ctrl+R rotates by 90 the first document hit, in the order texts, circles, gate
            // arrays, pins. Failing those it rotates the part being placed, then the selected
            // part's item, then the first text entry.
            case KeyEvent.VK_R:
                if (event.isControlDown()) {
                    if (this.document.texts.size() > 0) {
                        rotateItem(this.document.texts.get(0), 90.0);
                    } else if (this.document.circles.size() > 0) {
                        rotateItem(this.document.circles.get(0), 90.0);
                    } else if (this.document.gateArrays.size() > 0) {
                        rotateItem(this.document.gateArrays.get(0), 90.0);
                    } else if (this.document.pins.size() > 0) {
                        rotateItem(this.document.pins.get(0), 90.0);
                    } else if ((this.selectedPart != null) &&
                            (this.selectedPart.symbol != null)) {
                        // The template's first item is rotated, the same item mouseMoved drags in
                        // mode 80.
                        ComponentSymbol symbol = selectedPart.symbol;
                        SymbolItem item = (SymbolItem) ((SymbolGroup) symbol.units.get(0)).items.get(0);
                        FileUtil.rotateSymbol(item);
                    } else if (this.selection.nodes.size() > 0) {
                        PartContext pc = (PartContext) this.selection.nodes.get(0);
                        FileUtil.rotateSymbol(pc.currentSymbol);
                    } else if (this.textSelection.arcs.size() > 0) {
                        SymbolEntry entry = (SymbolEntry) this.textSelection.arcs.get(0);
                        FileUtil.rotateText(entry.text, 90.0);
                    } else if (this.textSelection.pins.size() > 0) {
                        SymbolEntry entry = (SymbolEntry) this.textSelection.pins.get(0);
                        FileUtil.rotateText(entry.text, 90.0);
                    } else if (this.textSelection.lines.size() > 0) {
                        SymbolEntry entry = (SymbolEntry) this.textSelection.lines.get(0);
                        FileUtil.rotateText(entry.text, 90.0);
                    }
                }
                this.repaint();
                return;
            // Ctrl+W resets, then enters mode 92 with the pen cursor; a right press in that mode
            // resets again.
            case KeyEvent.VK_W:
                if (event.isControlDown()) {
                    reset();
                    setPhase(3);
                    setTool(92);
                    setCursor(this.penCursor);
                }
                break;
            // canRedo and canUndo are checked first because UndoManager throws when there is
            // nothing to replay.
            case KeyEvent.VK_Y:
                if (event.isControlDown()) {
                    if (undoManager.canRedo()) {
                        undoManager.redo();
                    }
                    this.repaint();
                }
                return;
            case KeyEvent.VK_Z:
                if (event.isControlDown()) {
                    if (undoManager.canUndo()) {
                        undoManager.undo();
                    }
                    this.repaint();
                }
                return;
            // F1 toggles the phase. From step 3 it saves the cursor and enters phase 4; from any
            // other step it returns to phase 3.
            case KeyEvent.VK_F1:
                if (this.state.step == 3) {
                    this.previousCursor = this.getCursor();
                    switchTool(4);
                } else {
                    //switch back to previous cursor
                    switchTool(3);
                }
                this.repaint();
                return;
            // deleteSelection resets and replaces the selection itself, and then the shared
            // repaint below runs.
            case KeyEvent.VK_DELETE:
                deleteSelection();
                break;
            default:
                return;
        }
        this.repaint();
    }

    @Override
    public final void keyReleased(KeyEvent event) {
    }

    @Override
    public final void keyTyped(KeyEvent event) {
    }

    /**
     * Returns true when the text's last character is an ASCII digit 0 to 9. For example, "R12"
     * gives true, while "R" and the empty string give false.
     */
    static boolean endsWithDigit(SchematicPanel panel, String text) {
        if (!text.endsWith("0") && !text.endsWith("1") && !text.endsWith("2") && !text.endsWith("3")
                && !text.endsWith("4") && !text.endsWith("5") && !text.endsWith("6") && !text.endsWith("7")
                && !text.endsWith("8") && !text.endsWith("9")) {
            return false;
        }
        return true;
    }

    /**
     * Lets other classes in the package start placing a copy of a part through the private
     * loadPart.
     */
    static void loadPartCopy(SchematicPanel panel, Part part) {
        panel.loadPart(part);
    }
}
