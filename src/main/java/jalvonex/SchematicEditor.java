/*
 * Turns mouse presses into edits of the wire trees held in nets, and also hit-tests, paints and
 * serialises those trees. onMouse is the entry point and reads componentUtils.mode. In mode 92 a
 * left click finds what lies under the cursor, seeds a startPoint -> midPoint -> endPoint chain
 * and switches to mode 94. In mode 94 clicks extend, finish or cancel that chain. The private hit*
 * methods write their findings into the shared ComponentModel in context, which onMouse reads
 * right after each call. Tree changes are snapshotted through recordAction first, and
 * simplifyCorner, simplifyNets and updatePinVisibility tidy up afterwards.
 */
package jalvonex;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoManager;

import common.ComponentUtils;
import common.DrawItem;
import common.FileUtil;
import common.Limits;
import welriren.Part;
import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;

/**
 * Edits the wire nets of a schematic. Each net is a Symbol whose location is the root of a tree of
 * SchematicNode points, and every parent-child pair is one straight wire segment. A node with id
 * >= 0 sits on the pin named by value of the part stored under that key in parts. A node with
 * pinIndex 2 is a bus end whose point is nodes.get(groupId) of the bus stored under refId in
 * components. Net ordinals 0 and up are stored nets, -1 marks a net being drawn and not yet
 * stored, and -2 is the idle placeholder set by resetDrawing.
 */
public final class SchematicEditor {

    /**
     * Gets one SchematicUndoableEdit for each record that recordAction adds; records merged by
     * kind 205 are not added again.
     */
    public UndoManager undoManager = new UndoManager();
    /**
     * Raw UndoRecord list behind the undo manager; code below patches its last element in place,
     * both for net merges and for bus snapshots taken when a wire ends on a bus.
     */
    public Vector edits = new Vector();
    /**
     * Net Symbols keyed by ordinal. The hit tests for the end of a wire put the unsaved drawingNet
     * here under key -1 for the length of one call and remove it again on every return path.
     */
    Map nets;
    /**
     * Parts keyed by the integer that a pin-bound SchematicNode stores in id.
     */
    Map parts;
    /**
     * Bus objects keyed by the refId stored in bus-end nodes; each bus keeps its attachment points
     * in nodes, keyed by groupId.
     */
    Map components;
    /**
     * Net currently under construction; its ordinal tells paint and the hit tests whether it is
     * unsaved (-1), an existing stored net being extended (0 and up) or idle (-2).
     */
    Symbol drawingNet;

    /**
     * Font size used by drawWireLabel for bus labels.
     */
    private int labelFontSize;
    /**
     * Scratch result of the last hit test; onMouse reads fields such as anchorC, anchorD, anchorE,
     * drawOptions and hoverIndex from it right after the hit method returns true.
     */
    private ComponentModel context;
    /**
     * activeStart is the node where the current stroke began; its pinCount records how the stroke
     * began and selects what a right click undoes.
     */
    private SchematicNode activeStart;
    /**
     * Node whose subtree a right click detaches; every leg added later hangs below it, so removing
     * it drops the whole new branch at once.
     */
    private SchematicNode activeEnd;

    /**
     * Current leg as a three-node chain startPoint -> midPoint -> endPoint; midPoint is a possible
     * bend that simplifyCorner drops when the three points line up.
     */
    SchematicNode endPoint;
    SchematicNode startPoint;
    SchematicNode midPoint;

    /**
     * When false, a new net from a free pin is refused once nets holds Limits.maxDemoNets entries.
     */
    boolean unlimited;

    public SchematicEditor(Map nets, Map components, Map parts) {
        this.nets = Collections.synchronizedMap(new HashMap());
        this.parts = Collections.synchronizedMap(new HashMap());
        this.components = Collections.synchronizedMap(new HashMap());
        this.drawingNet = new Symbol();
        this.context = new ComponentModel();
        this.activeStart = new SchematicNode(0.0, 0.0, -1, "-1");
        this.activeEnd = new SchematicNode(0.0, 0.0, -1, "-1");
        this.endPoint = new SchematicNode(0.0, 0.0, -1, "-1");
        this.startPoint = new SchematicNode();
        this.midPoint = new SchematicNode();
        this.labelFontSize = 60;
        this.unlimited = true;
        // The maps passed in replace the synchronized maps built above, so the editor reads and
        // changes the caller's own maps directly.
        this.nets = nets;
        this.components = components;
        this.parts = parts;
    }

    /**
     * Snapshots a net before onMouse or addNet changes it. Kinds 203, 204 and 206 add a new
     * UndoRecord holding a deep copy in oldValue, the live object in target, nets as modelMap and
     * key as primaryKey. Kind 204 also copies the first bus in context.labels. Kind 205 adds
     * nothing; it rewrites the last record so one undo step covers two nets. When a deep copy
     * throws, add stays false and no record is kept. Any other kind does nothing.
     */
    private void recordAction(final int kind, final Object current, final int key) {
        final UndoRecord addElement = new UndoRecord();
        boolean add = false;
        // Read from context at call time, so the bus snapshot belongs to whatever the most recent
        // hit test left there.
        final ArrayList labels = this.context.labels;
        switch (kind) {
            case 203: {
                try {
                    addElement.oldValue = (Symbol) FileUtil.deepCopy((Symbol) current);
                    addElement.target = current;
                    addElement.modelMap = this.nets;
                    addElement.kind = 203;
                    addElement.primaryKey = key;
                    add = true;
                } catch (Exception ex) {
                }
                break;
            }
            case 204: {
                try {
                    // Only the first bus in the list is captured; with no bus the record keeps no
                    // bus snapshot and undo has no bus to restore.
                    if (labels.size() > 0) {
                        final Bus snapshotTarget = (Bus) labels.get(0);
                        addElement.snapshotSource = (Bus) FileUtil.deepCopy(snapshotTarget);
                        addElement.snapshotTarget = snapshotTarget;
                    } else {
                        addElement.snapshotTarget = null;
                    }
                    addElement.oldValue = (Symbol) FileUtil.deepCopy((Symbol) current);
                    addElement.target = current;
                    addElement.modelMap = this.nets;
                    addElement.kind = 204;
                    addElement.primaryKey = key;
                    add = true;
                } catch (Exception ex) {
                }
                break;
            }
            case 205: {
                // Completes the last recorded edit instead of adding a new one
                try {
                    // With an empty edits vector, lastElement throws, and the empty catch leaves
                    // every record unchanged.
                    final Object lastElement = this.edits.lastElement();
                    if (lastElement instanceof UndoRecord) {
                        final UndoRecord undoRecord = (UndoRecord) lastElement;
                        // The earlier record keeps its first net in oldValue and primaryKey and
                        // gains the second net's key and copy, so that undo can bring back the net
                        // that the merge removes.
                        undoRecord.kind = 205;
                        undoRecord.secondaryKey = key;
                        undoRecord.previousValue = (Symbol) FileUtil.deepCopy(current);
                        if (labels.size() > 0) {
                            addElement.snapshotSource = (Bus) FileUtil.deepCopy((Bus) labels.get(0));
                        } else {
                            addElement.snapshotTarget = null;
                        }
                        // The merged record is already in edits and in undoManager, so nothing new
                        // is added.
                        add = false;
                    }
                } catch (Exception ex) {
                }
                break;
            }
            case 206: {
                try {
                    addElement.oldValue = (Symbol) FileUtil.deepCopy((Symbol) current);
                    addElement.target = current;
                    addElement.modelMap = this.nets;
                    addElement.kind = 206;
                    addElement.primaryKey = key;
                    add = true;
                } catch (Exception ex) {
                }
                break;
            }
            default:
                break;
        }
        // Only records filled without an exception get here; edits holds the raw record so later
        // code can patch it, and undoManager gets a wrapper that shares the same vector.
        if (add) {
            this.edits.addElement(addElement);
            final SchematicUndoableEdit anEdit = new SchematicUndoableEdit(this.edits, addElement);
            this.undoManager.addEdit(anEdit);
        }
    }

    /**
     * Handles one mouse press for the wire tool. worldX and worldY feed the pin and wire hit
     * tests, while gridX and gridY become the coordinates of newly created nodes. Button 1 (left)
     * starts, extends or ends a wire and button 3 (right) cancels, following the MouseEvent button
     * constants. The method changes componentUtils.mode itself, so the next press takes the other
     * branch.
     */
    public final void onMouse(final double worldX, final double worldY, final double gridX, final double gridY, final MouseEvent mouseEvent, final ComponentUtils componentUtils) {
        switch (componentUtils.mode) {
            case 92: {
                if (mouseEvent.getButton() == 1) {
                    // A fresh model per starting click keeps hit data from the previous stroke,
                    // such as the labels list, from leaking into this one.
                    this.context = new ComponentModel();
                    // Look for a part pin under the cursor that no net uses yet
                    boolean onEmptyPin = false;
                    // The first part with a pin under the cursor decides the result; if a stored
                    // net already uses that pin, the labelled break ends the whole search with
                    // onEmptyPin false, and other parts under the cursor are not tried.
                    searchEmptyPin:
                    for (Integer partKey : (Set<Integer>) this.parts.keySet()) {
                        final int partIndex = partKey;
                        final Part part = (Part) this.parts.get(partIndex);
                        final ComponentModel pinHit = new ComponentModel();
                        // findPinName returns "-1" when none of the part's pins lies within
                        // tolerance; otherwise it also fills pinHit with unit, item and pin
                        // details.
                        final String pinName = NetUtils.findPinName(part, worldX, worldY, pinHit, componentUtils.tolerance);
                        if (pinName.equals("-1")) {
                            continue;
                        }
                        for (Integer netKey : (Set<Integer>) this.nets.keySet()) {
                            final Symbol net = (Symbol) this.nets.get(netKey);
                            // Nets with a negative ordinal are not yet stored and are ignored when
                            // deciding whether a pin is taken.
                            if (net.ordinal < 0) {
                                continue;
                            }
                            final Enumeration nodes = net.location.enumerateDescendants();
                            while (nodes.hasMoreElements()) {
                                final SchematicNode node = (SchematicNode) nodes.nextElement();
                                if (node.id == partIndex && node.value.equals(pinName)) {
                                    break searchEmptyPin;
                                }
                            }
                        }
                        // The free pin's part and pin details go into context, where the branch
                        // below reads them back.
                        this.context.partData = part;
                        this.context.symbolView = part.symbol;
                        this.context.unitIndex = pinHit.unitIndex;
                        this.context.itemIndex = pinHit.itemIndex;
                        this.context.symbolState = pinHit.symbolState;
                        onEmptyPin = true;
                        break;
                    }
                    if (onEmptyPin) {
                        // Either the limit is switched off or there is room for one more net;
                        // otherwise a dialog is shown and the mode stays unchanged.
                        if (this.unlimited || this.nets.size() < Limits.maxDemoNets) {
                            final Part part = this.context.partData;
                            final String pinName = this.context.symbolState.pinNumber.getText();
                            // Finds the map key of the chosen part, because nodes store part keys
                            // and not Part objects; the first key whose part equals it is used.
                            for (Integer partKey : (Set<Integer>) this.parts.keySet()) {
                                final int partIndex = partKey;
                                if (!((Part) this.parts.get(partIndex)).equals(part)) {
                                    continue;
                                }
                                // Ordinal -1 marks the net as unsaved; it only reaches nets when
                                // the wire ends and addNet gives it a key.
                                this.drawingNet = new Symbol(-1);
                                final Point2D pinPosition = FileUtil.pinPosition(part.symbol, pinName);
                                final double x = pinPosition.getX();
                                final double y = pinPosition.getY();
                                // The root is bound to the pin through id = part key and value =
                                // pin name; drawing code reads pin-bound nodes through
                                // FileUtil.pinPosition, so they follow the part if it moves.
                                this.drawingNet.location = new SchematicNode(x, y, partIndex, pinName);
                                this.startPoint = this.drawingNet.location;
                                // Mid and end start on the pin, so the first leg has zero length
                                // until later code moves them.
                                this.endPoint = new SchematicNode(x, y, -1, "-1");
                                this.midPoint = new SchematicNode(x, y, -1, "-1");
                                this.startPoint.addChild(this.midPoint);
                                this.midPoint.addChild(this.endPoint);
                                this.drawingNet.selected = true;
                                final Pin pin = FileUtil.findPin(part.symbol, pinName);
                                if (pin != null) {
                                    // Pins numbered 0 or 1 give the start node flags 0 and any
                                    // other number gives flags 1; when no pin is found, flags
                                    // keeps its earlier value.
                                    if (pin.getNumber() != 0 && pin.getNumber() != 1) {
                                        this.startPoint.flags = 1;
                                    } else {
                                        this.startPoint.flags = 0;
                                    }
                                }
                                break;
                            }
                            this.activeStart = this.startPoint;
                            this.activeEnd = this.midPoint;
                            // pinCount 0 matches no case in the right-click switch, so cancelling
                            // such a stroke only runs resetDrawing, which discards the unsaved net
                            // with its whole chain.
                            this.activeStart.pinCount = 0;
                            componentUtils.mode = 94;
                        } else {
                            JOptionPane.showMessageDialog(null, "Excess Demo limit");
                        }
                        // Printed whether or not the limit allowed a wire to start.
                        System.out.println("start on empty pin");
                    } else {
                        // Look for a part pin under the cursor that already belongs to a net
                        boolean onNetPin = false;
                        // Looks for the opposite case, a pin that a stored net already uses; this
                        // only fills context and prints a message, and no wire starts from it.
                        searchNetPin:
                        for (Integer partKey : (Set<Integer>) this.parts.keySet()) {
                            final int partIndex = partKey;
                            final Part part = (Part) this.parts.get(partIndex);
                            final String pinName = NetUtils.findPinName(part, worldX, worldY, new ComponentModel(), componentUtils.tolerance);
                            if (pinName.equals("-1")) {
                                continue;
                            }
                            for (Integer netKey : (Set<Integer>) this.nets.keySet()) {
                                final int netIndex = netKey;
                                final Symbol net = (Symbol) this.nets.get(netIndex);
                                if (net.ordinal < 0) {
                                    continue;
                                }
                                final Enumeration nodes = net.location.enumerateDescendants();
                                while (nodes.hasMoreElements()) {
                                    final SchematicNode node = (SchematicNode) nodes.nextElement();
                                    if (node.id == partIndex && node.value.equals(pinName)) {
                                        this.context.partData = part;
                                        this.context.symbolState = FileUtil.findPin(part.symbol, pinName);
                                        this.context.drawOptions = net;
                                        this.context.hoverIndex = netIndex;
                                        onNetPin = true;
                                        break searchNetPin;
                                    }
                                }
                            }
                        }
                        if (onNetPin) {
                            System.out.println("start on net pin");
                        } else if (this.hitEndpoint(worldX, worldY, this.context, componentUtils.tolerance)) {
                            final ComponentModel hit = this.context;
                            this.drawingNet = hit.drawOptions;
                            // The stored net is reused as the drawing net, and its ordinal is set
                            // to its map key so that later checks treat it as already stored and
                            // do not add it a second time.
                            this.drawingNet.ordinal = hit.hoverIndex;
                            // Snapshot taken before the new children are attached, so undo
                            // restores the net without the branch.
                            this.recordAction(204, this.drawingNet, this.drawingNet.ordinal);
                            this.startPoint = hit.anchorE;
                            final double startX = this.startPoint.posX;
                            final double startY = this.startPoint.posY;
                            this.midPoint = new SchematicNode(startX, startY, -1, "-1");
                            this.endPoint = new SchematicNode(startX, startY, -1, "-1");
                            this.startPoint.addChild(this.midPoint);
                            this.midPoint.addChild(this.endPoint);
                            this.activeStart = this.startPoint;
                            this.activeEnd = this.midPoint;
                            // pinCount 3 makes a right click detach only activeEnd, the new
                            // midPoint with everything drawn after it, and leave the junction as
                            // it was.
                            this.activeStart.pinCount = 3;
                            // Pick the orientation of the new wire from the directions still free at the junction
                            chooseDirection: {
                                if (this.startPoint.getChildCount() != 1) {
                                    final ArrayList<String> list = new ArrayList<String>();
                                    list.add("L");
                                    list.add("R");
                                    list.add("U");
                                    list.add("D");
                                    final SchematicNode parent = this.startPoint.getParent();
                                    if (parent != null) {
                                        if (parent.posX == startX) {
                                            if (startY - parent.posY > 0.0) {
                                                list.remove("U");
                                            } else {
                                                list.remove("D");
                                            }
                                        } else if (parent.posY == startY) {
                                            if (startX - parent.posX > 0.0) {
                                                list.remove("R");
                                            } else {
                                                list.remove("L");
                                            }
                                        }
                                    }
                                    for (int i = 0; i < this.startPoint.getChildCount(); ++i) {
                                        final SchematicNode child = this.startPoint.getChild(i);
                                        if (child != null) {
                                            if (child.posX == startX) {
                                                if (startY - child.posY > 0.0) {
                                                    list.remove("U");
                                                } else {
                                                    list.remove("D");
                                                }
                                            } else if (child.posY == startY) {
                                                if (startX - child.posX > 0.0) {
                                                    list.remove("R");
                                                } else {
                                                    list.remove("L");
                                                }
                                            }
                                        }
                                    }
                                    if (list.size() <= 0) {
                                        break chooseDirection;
                                    }
                                    if (list.get(0).equals("R") || list.get(0).equals("L")) {
                                        this.startPoint.flags = 0;
                                        break chooseDirection;
                                    }
                                }
                                this.startPoint.flags = 1;
                            }
                            componentUtils.mode = 94;
                            System.out.println("start on juntion");
                        } else if (this.hitSegment(worldX, worldY, this.context, componentUtils.tolerance)) {
                            final ComponentModel hit = this.context;
                            this.recordAction(204, hit.drawOptions, hit.hoverIndex);
                            final SchematicNode anchorC = hit.anchorC;
                            final SchematicNode anchorD = hit.anchorD;
                            this.startPoint = new SchematicNode(gridX, gridY, -1, "-1");
                            this.midPoint = new SchematicNode(gridX, gridY, -1, "-1");
                            this.endPoint = new SchematicNode(gridX, gridY, -1, "-1");
                            this.startPoint.addChild(this.midPoint);
                            this.midPoint.addChild(this.endPoint);
                            // A split segment with equal X at both ends gives flags 0, any other
                            // segment gives flags 1.
                            if (anchorC.posX == anchorD.posX) {
                                this.startPoint.flags = 0;
                            } else {
                                this.startPoint.flags = 1;
                            }
                            // anchorD must leave anchorC first; then startPoint goes in between,
                            // giving anchorC -> startPoint -> {midPoint, anchorD}.
                            anchorD.removeFromParent();
                            anchorC.addChild(this.startPoint);
                            this.startPoint.addChild(anchorD);
                            this.activeStart = this.startPoint;
                            // With pinCount 2, a right click removes anchorD and startPoint and
                            // hangs anchorD back on anchorC, which restores the segment that was
                            // split.
                            this.activeEnd = anchorD;
                            this.activeStart.pinCount = 2;
                            componentUtils.mode = 94;
                            this.drawingNet = hit.drawOptions;
                            componentUtils.mode = 94;
                            System.out.println("start on wire");
                        } else if (this.hitComponent(worldX, worldY, this.context, componentUtils)) {
                            System.out.println("draw wire start on bus");
                            final ComponentModel hit = this.context;
                            final BusDialog busDialog = new BusDialog(new JFrame(), true, hit);
                            busDialog.setVisible(true);
                            if (hit.text != null) {
                                // hitComponent appends the bus it found to labels, and this click
                                // began with a fresh context, so index 0 holds that bus.
                                final Bus bus = (Bus) hit.labels.get(0);
                                if (hit != null) {
                                    this.drawingNet = new Symbol(-1);
                                    this.drawingNet.selected = true;
                                    this.startPoint = new SchematicNode(gridX, gridY, -1, "-1");
                                    this.drawingNet.location = this.startPoint;
                                    this.midPoint = new SchematicNode(gridX, gridY, -1, "-1");
                                    this.endPoint = new SchematicNode(gridX, gridY, -1, "-1");
                                    this.startPoint.addChild(this.midPoint);
                                    this.midPoint.addChild(this.endPoint);
                                    this.activeStart = this.startPoint;
                                    this.activeEnd = this.midPoint;
                                    // pinCount 4 marks a stroke that began on a bus; when it ends
                                    // on a free pin, the root is marked as a bus end again and set
                                    // as the net's location.
                                    this.activeStart.pinCount = 4;
                                    this.activeStart.label = hit.text;
                                    this.activeStart.refId = bus.fromIndex;
                                    // The click point is stored as a new attachment point on the
                                    // bus; addPoint returns -1 when no slot is free, and groupId
                                    // then keeps its earlier value.
                                    final int point = addPoint(bus, new Point2D.Double(gridX, gridY));
                                    if (point >= 0) {
                                        this.activeStart.groupId = point;
                                    }
                                    this.activeStart.pinIndex = 2;
                                    // Orientation comes from the bus segment that was hit: equal X
                                    // at both ends gives flags 0, otherwise 1.
                                    if (hit.busNode.posX == hit.busParent.posX) {
                                        this.startPoint.flags = 0;
                                    } else {
                                        this.startPoint.flags = 1;
                                    }
                                }
                            }
                            componentUtils.mode = 94;
                        }
                    }
                }
                // Runs after every press in this mode, so pin markers stay in step with the nets
                // even when nothing was started.
                this.updatePinVisibility();
                return;
            }
            case 94: {
                if (mouseEvent.getButton() == 3) {
                    // Undoes the tree changes this stroke made, chosen by how it began; cases 1
                    // and 3 detach activeEnd, and case 2 also takes out the inserted split node
                    // and joins anchorD back to its old parent.
                    switch (this.activeStart.pinCount) {
                        case 1: {
                            this.activeEnd.removeFromParent();
                            this.activeStart.pinCount = 0;
                            this.updatePinVisibility();
                            break;
                        }
                        case 2: {
                            final SchematicNode parent = this.activeStart.getParent();
                            this.activeEnd.removeFromParent();
                            this.activeStart.removeFromParent();
                            parent.addChild(this.activeEnd);
                            this.updatePinVisibility();
                            break;
                        }
                        case 3: {
                            this.activeEnd.removeFromParent();
                            this.activeStart.pinCount = 0;
                            this.updatePinVisibility();
                            break;
                        }
                        default:
                            break;
                    }
                    componentUtils.mode = 92;
                    // Drops the drawing net, so an unsaved chain with pinCount 0 or 4 disappears
                    // completely.
                    this.resetDrawing();
                } else if (mouseEvent.getButton() == 1) {
                    // Ends on a pin that no net uses, including the pin where this unsaved wire
                    // began, since hitPartPin counts that net too.
                    if (this.hitPartPin(worldX, worldY, this.context, componentUtils)) {
                        final ComponentModel hit = this.context;
                        componentUtils.mode = 92;
                        // Collapses the bend before the end is bound, so a straight last leg
                        // leaves no extra node.
                        this.simplifyCorner();
                        // The end node stores the part's map key and the pin number text, which
                        // binds it to the pin the same way the start pin is bound.
                        final int index = FileUtil.indexOf(this.parts, hit.partData);
                        if (index >= 0) {
                            this.endPoint.id = index;
                            this.endPoint.value = hit.symbolState.pinNumber.getText();
                            // Only an unsaved net is added; a stored net being extended is already
                            // in nets.
                            if (this.drawingNet.ordinal < 0 && hit != null) {
                                if (this.activeStart.pinCount == 4) {
                                    this.activeStart.pinIndex = 2;
                                    this.drawingNet.location = this.activeStart;
                                }
                                this.addNet(this.nets, this.drawingNet);
                            }
                            this.resetDrawing();
                        }
                        this.simplifyNets();
                        System.out.println("drawing end on empty pin");
                    } else if (this.hitNetPin(worldX, worldY, this.context, componentUtils)) {
                        System.out.println("drawing end on net pin");
                    } else if (this.hitWireSegment(worldX, worldY, gridX, gridY, this.context, componentUtils.tolerance)) {
                        System.out.println("drawing end on wire");
                        final ComponentModel hit = this.context;
                        if (hit.hoverIndex != this.drawingNet.ordinal && hit.hoverIndex >= 0) {
                            this.simplifyCorner();
                            // Merges this stroke's net into the net that was hit, inside the last
                            // undo record, before either tree changes.
                            this.recordAction(205, hit.drawOptions, hit.hoverIndex);
                            final SchematicNode anchorC = hit.anchorC;
                            final SchematicNode anchorD = hit.anchorD;
                            // endPoint is moved to the snapped click point and spliced between
                            // anchorC and anchorD of the hit net, so the hit segment now passes
                            // through the new end.
                            FileUtil.detach(this.endPoint);
                            this.endPoint.setPosition(hit.snapX, hit.snapY);
                            anchorD.removeFromParent();
                            anchorC.addChild(this.endPoint);
                            this.endPoint.addChild(anchorD);
                            if (this.drawingNet.ordinal >= 0) {
                                // A stored drawing net is removed from nets, and the hit net's key
                                // is the one that remains.
                                this.nets.remove(Integer.valueOf(this.drawingNet.ordinal));
                            }
                            componentUtils.mode = 92;
                            this.resetDrawing();
                        }
                        this.simplifyNets();
                    } else if (this.hitEndpoint(worldX, worldY, this.context, componentUtils.tolerance)) {
                        final ComponentModel hit = this.context;
                        if (this.drawingNet.ordinal < 0) {
                            componentUtils.mode = 92;
                            final SchematicNode parent = this.endPoint.getParent();
                            this.endPoint.removeFromParent();
                            if (parent != null) {
                                FileUtil.detach(parent);
                                hit.anchorE.addChild(parent);
                            }
                            this.drawingNet = new Symbol();
                        } else if (hit.hoverIndex != this.drawingNet.ordinal && this.drawingNet.ordinal >= 0) {
                            // Only strokes that began on a junction or a split wire record the
                            // merge; other start kinds join without an undo step.
                            if (this.activeStart.pinCount == 3) {
                                this.recordAction(205, hit.drawOptions, hit.hoverIndex);
                            } else if (this.activeStart.pinCount == 2) {
                                this.recordAction(205, hit.drawOptions, hit.hoverIndex);
                            }
                            this.simplifyCorner();
                            FileUtil.detach(this.endPoint);
                            this.endPoint.clearParent(null);
                            hit.anchorE.addChild(this.endPoint);
                            this.nets.remove(Integer.valueOf(this.drawingNet.ordinal));
                            componentUtils.mode = 92;
                            this.drawingNet = new Symbol();
                        }
                        this.simplifyNets();
                        System.out.println("drawing end on junction");
                    } else if (this.hitComponentEdge(gridX, gridY, this.context, componentUtils)) {
                        final ComponentModel hit = this.context;
                        this.simplifyCorner();
                        final BusDialog busDialog = new BusDialog(new JFrame(), true, hit);
                        busDialog.setVisible(true);
                        if (hit.text != null) {
                            // When extending a stored net, the last undo record (from the 204 at
                            // the start of the stroke) receives a copy of the bus as well, so undo
                            // can also remove the attachment point that addPoint adds below.
                            if (this.drawingNet.ordinal >= 0 && hit.labels.size() > 0) {
                                final Object lastElement = this.edits.lastElement();
                                if (lastElement instanceof UndoRecord) {
                                    final UndoRecord undoRecord = (UndoRecord) lastElement;
                                    final Bus snapshotTarget = (Bus) hit.labels.get(0);
                                    undoRecord.snapshotTarget = snapshotTarget;
                                    try {
                                        undoRecord.snapshotSource = (Bus) FileUtil.deepCopy(snapshotTarget);
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                            // The end node becomes a bus end, tied to the bus through refId and to
                            // its attachment point through groupId.
                            this.endPoint.pinIndex = 2;
                            this.endPoint.label = hit.text;
                            final Bus bus = (Bus) hit.labels.get(0);
                            this.endPoint.refId = bus.fromIndex;
                            final int point = addPoint(bus, new Point2D.Double(gridX, gridY));
                            if (point >= 0) {
                                this.endPoint.groupId = point;
                            }
                            if (this.drawingNet.ordinal < 0) {
                                this.addNet(this.nets, this.drawingNet);
                            }
                            this.resetDrawing();
                            componentUtils.mode = 92;
                            this.simplifyNets();
                        }
                        // Printed even when the dialog was cancelled; in that case the stroke
                        // stays in mode 94.
                        System.out.println("drawing end on bus");
                    } else if (!this.hitNetPin(worldX, worldY, this.context, componentUtils)) {
                        // A click in open space fixes the current leg. Its end becomes the next
                        // start, and a fresh mid -> end chain begins there. The new start gets
                        // flags 0 when the leg ends straight above or below the old one, else 1.
                        if (this.startPoint.posX == this.endPoint.posX) {
                            this.endPoint.flags = 0;
                        } else {
                            this.endPoint.flags = 1;
                        }
                        // The old endPoint stays in the tree as a fixed corner; the next leg hangs
                        // below it, so the stroke becomes a chain of legs under activeEnd.
                        this.startPoint = this.endPoint;
                        this.midPoint = new SchematicNode(gridX, gridY, -1, "-1");
                        this.endPoint = new SchematicNode(gridX, gridY, -1, "-1");
                        this.startPoint.addChild(this.midPoint);
                        this.midPoint.addChild(this.endPoint);
                        System.out.println("drawing end on space");
                    }
                }
                this.updatePinVisibility();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Tidies every net in three steps. First it drops nets with no pin-bound node at all. Then it
     * removes leaf nodes that are neither on a pin nor a bus end. Finally it deletes, one per
     * pass, each net whose root is neither a bus end nor on a pin. Nets are first copied into a
     * list, and each removal loop breaks right after map.remove, so no keySet iterator runs on
     * after the map changes.
     */
    public final void cleanUp() {
        final ArrayList list = new ArrayList();
        for (Integer key : (Set<Integer>) this.nets.keySet()) {
            final int index = key;
            list.add(this.nets.get(Integer.valueOf(index)));
        }
        // Drop nets that are not attached to any part pin
        for (int i = 0; i < list.size(); ++i) {
            final Symbol item = (Symbol) list.get(i);
            boolean attached = false;
            final Enumeration nodes = item.location.enumerateDescendants();
            while (nodes.hasMoreElements()) {
                if (((SchematicNode) nodes.nextElement()).id >= 0) {
                    attached = true;
                    break;
                }
            }
            if (!attached) {
                for (Integer key : (Set<Integer>) this.nets.keySet()) {
                    final int index = key;
                    // The key is looked up by equality with the net, and only the first matching
                    // entry is removed.
                    if (((Symbol) this.nets.get(index)).equals(item)) {
                        this.nets.remove(Integer.valueOf(index));
                        break;
                    }
                }
            }
        }
        // All nodes are gathered before any are removed, so removeFromParent cannot disturb the
        // enumerations.
        final ArrayList allNodes = new ArrayList();
        for (Integer key : (Set<Integer>) this.nets.keySet()) {
            final int index = key;
            final Enumeration nodes = ((Symbol) this.nets.get(index)).location.enumerateDescendants();
            while (nodes.hasMoreElements()) {
                allNodes.add((SchematicNode) nodes.nextElement());
            }
        }
        for (int i = 0; i < allNodes.size(); ++i) {
            final SchematicNode node = (SchematicNode) allNodes.get(i);
            // A single sweep: for a chain pin -> a -> b with a and b loose, only b goes; a becomes
            // a leaf but stays until the next call.
            if (node.getChildCount() <= 0 && node.id < 0 && node.pinIndex != 2) {
                node.removeFromParent();
            }
        }
        // Each pass deletes at most one net and then starts the key iteration again; it stops on
        // the first pass that deletes nothing, after at most 1000 passes.
        for (int pass = 0; pass < 1000; ++pass) {
            int removed = 0;
            for (Integer key : (Set<Integer>) this.nets.keySet()) {
                final int index = key;
                final Symbol symbol = (Symbol) this.nets.get(Integer.valueOf(index));
                final SchematicNode location = symbol.location;
                // Only the root is tested here; a net whose root is a plain bend is deleted even
                // if deeper nodes sit on pins.
                if (!isBus(location) && !isAttached(location)) {
                    this.nets.remove(Integer.valueOf(index));
                    removed++;
                    break;
                }
            }
            if (removed == 0) {
                return;
            }
        }
    }

    /**
     * Returns true for the first node in any net that has at least one child, is not on a pin and
     * passes FileUtil.hitTest at the given scale; it fills anchorE, drawOptions and hoverIndex.
     * When nodes of several nets overlap, the map's key order decides which net wins.
     */
    private boolean hitEndpoint(final double x, final double y, final ComponentModel componentModel, final double scale) {
        new Line2D.Double();
        for (Integer key : (Set<Integer>) this.nets.keySet()) {
            final int index = key;
            final Symbol item = (Symbol) this.nets.get(index);
            final Enumeration nodes = item.location.enumerateDescendants();
            while (nodes.hasMoreElements()) {
                final SchematicNode node = (SchematicNode) nodes.nextElement();
                if (node.getChildCount() > 0 && node.id < 0 && FileUtil.hitTest(x, y, node, scale)) {
                    componentModel.anchorE = node;
                    componentModel.drawOptions = item;
                    componentModel.hoverIndex = index;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests the cursor against every parent-child segment of every net. Each end resolves to a pin
     * position, its own position or a bus point, depending on its kind. The tolerance shrinks as
     * scale grows: with scale 0.5 a point within 8 units counts. The first segment within range
     * fills anchorD (child), anchorC (parent), drawOptions and hoverIndex.
     */
    private boolean hitSegment(final double x, final double y, final ComponentModel componentModel, final double scale) {
        double nodeX = 0.0;
        double nodeY = 0.0;
        double parentX = 0.0;
        double parentY = 0.0;
        final Line2D line = new Line2D.Double();
        final double tolerance = 4.0 / scale;
        for (Integer key : (Set<Integer>) this.nets.keySet()) {
            final int index = key;
            final Symbol item = (Symbol) this.nets.get(index);
            final Enumeration nodes = item.location.enumerateDescendants();
            while (nodes.hasMoreElements()) {
                final SchematicNode node = (SchematicNode) nodes.nextElement();
                final SchematicNode parent = node.getParent();
                if (parent == null || node == null) {
                    continue;
                }
                if (isAttached(parent)) {
                    final Point2D pinPosition = FileUtil.pinPosition(((Part) this.parts.get(Integer.valueOf(parent.id))).symbol, parent.value);
                    parentX = pinPosition.getX();
                    parentY = pinPosition.getY();
                } else if (isJunctionNode(parent) || isDanglingEnd(parent)) {
                    parentX = parent.posX;
                    parentY = parent.posY;
                } else if (isBus(parent)) {
                    final Point2D point2D = (Point2D) ((Bus) this.components.get(parent.refId)).nodes.get(parent.groupId);
                    parentX = point2D.getX();
                    parentY = point2D.getY();
                }
                if (isAttached(node)) {
                    final Point2D pinPosition = FileUtil.pinPosition(((Part) this.parts.get(Integer.valueOf(node.id))).symbol, node.value);
                    nodeX = pinPosition.getX();
                    nodeY = pinPosition.getY();
                } else if (isJunctionNode(node) || isDanglingEnd(node)) {
                    nodeX = node.posX;
                    nodeY = node.posY;
                } else if (isBus(node)) {
                    final Point2D point2D = (Point2D) ((Bus) this.components.get(node.refId)).nodes.get(node.groupId);
                    nodeX = point2D.getX();
                    nodeY = point2D.getY();
                }
                // Zero-length segments are skipped, since ptSegDist would then measure to a single
                // point.
                if (nodeX == parentX && nodeY == parentY) {
                    continue;
                }
                line.setLine(nodeX, nodeY, parentX, parentY);
                if (Math.abs(line.ptSegDist(x, y)) < tolerance) {
                    componentModel.anchorD = node;
                    componentModel.anchorC = parent;
                    componentModel.drawOptions = item;
                    componentModel.hoverIndex = index;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the first bus segment within 4 / tolerance + 15 units of the point; with tolerance 1
     * that is 19 units. The bus is appended to labels without clearing them, and busNode and
     * busParent record the segment that was hit.
     */
    private boolean hitComponent(final double x, final double y, final ComponentModel componentModel, final ComponentUtils componentUtils) {
        final double tolerance = 4.0 / componentUtils.tolerance + 15.0;
        for (Integer key : (Set<Integer>) this.components.keySet()) {
            final int index = key;
            final Bus bus = (Bus) this.components.get(index);
            final Enumeration nodes = bus.location.enumerateDescendants();
            while (nodes.hasMoreElements()) {
                final SchematicNode node = (SchematicNode) nodes.nextElement();
                final SchematicNode parent = node.getParent();
                if (parent != null) {
                    final Line2D.Double line = new Line2D.Double(parent.posX, parent.posY, node.posX, node.posY);
                    if (line.ptSegDist(x, y) < tolerance) {
                        componentModel.labels.add(bus);
                        componentModel.busNode = node;
                        componentModel.busParent = parent;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the first part with a pin under the cursor has a pin that no net
     * uses; a used pin ends the search with false, and other parts are not tried. The unsaved
     * drawing net is put under key -1 for the duration, so the pin where the current wire began
     * also counts as used. Every return path removes that key again.
     */
    private boolean hitPartPin(final double x, final double y, final ComponentModel componentModel, final ComponentUtils componentUtils) {
        // The net being drawn takes key -1 while the pins are checked
        if (this.drawingNet.ordinal == -1) {
            this.nets.put(-1, this.drawingNet);
        }
        for (Integer key : (Set<Integer>) this.parts.keySet()) {
            final int index = key;
            final Part part = (Part) this.parts.get(index);
            final ComponentModel pinHit = new ComponentModel();
            final String pinName = NetUtils.findPinName(part, x, y, pinHit, componentUtils.tolerance);
            if (!pinName.equals("-1")) {
                for (Integer netKey : (Set<Integer>) this.nets.keySet()) {
                    final Enumeration nodes = ((Symbol) this.nets.get(netKey)).location.enumerateDescendants();
                    while (nodes.hasMoreElements()) {
                        final SchematicNode node = (SchematicNode) nodes.nextElement();
                        if (node.id == index && node.value.equals(pinName)) {
                            if (this.nets.containsKey(-1)) {
                                this.nets.remove(Integer.valueOf(-1));
                            }
                            return false;
                        }
                    }
                }
                componentModel.partData = part;
                componentModel.unitIndex = pinHit.unitIndex;
                componentModel.itemIndex = pinHit.itemIndex;
                componentModel.symbolState = pinHit.symbolState;
                if (this.nets.containsKey(-1)) {
                    this.nets.remove(Integer.valueOf(-1));
                }
                return true;
            }
        }
        if (this.nets.containsKey(-1)) {
            this.nets.remove(Integer.valueOf(-1));
        }
        return false;
    }

    /**
     * Counterpart of hitPartPin: returns true when a pin under the cursor is already used by a
     * net, the unsaved drawing net included. A free pin does not stop the search, and later parts
     * are still tried. hoverIndex receives the net's ordinal rather than its map key, and anchorD
     * receives the node that sits on the pin.
     */
    private boolean hitNetPin(final double x, final double y, final ComponentModel componentModel, final ComponentUtils componentUtils) {
        if (this.drawingNet.ordinal == -1) {
            this.nets.put(-1, this.drawingNet);
        }
        for (Integer key : (Set<Integer>) this.parts.keySet()) {
            final int index = key;
            final Part part = (Part) this.parts.get(index);
            final ComponentModel pinHit = new ComponentModel();
            final String pinName = NetUtils.findPinName(part, x, y, pinHit, componentUtils.tolerance);
            if (!pinName.equals("-1")) {
                for (Integer netKey : (Set<Integer>) this.nets.keySet()) {
                    final int netIndex = netKey;
                    final Symbol item = (Symbol) this.nets.get(netIndex);
                    final Enumeration nodes = item.location.enumerateDescendants();
                    while (nodes.hasMoreElements()) {
                        final SchematicNode node = (SchematicNode) nodes.nextElement();
                        if (node.id == index && node.value.equals(pinName)) {
                            componentModel.partData = part;
                            componentModel.unitIndex = pinHit.unitIndex;
                            componentModel.itemIndex = pinHit.itemIndex;
                            componentModel.symbolState = pinHit.symbolState;
                            componentModel.drawOptions = item;
                            componentModel.hoverIndex = item.ordinal;
                            componentModel.anchorD = node;
                            if (this.nets.containsKey(-1)) {
                                this.nets.remove(Integer.valueOf(-1));
                            }
                            return true;
                        }
                    }
                }
            }
        }
        if (this.nets.containsKey(-1)) {
            this.nets.remove(Integer.valueOf(-1));
        }
        return false;
    }

    /**
     * Like hitSegment, but it also covers the unsaved drawing net under key -1 and stores the
     * snapped click point in snapX and snapY. A hit within FileUtil.hitTest range of either end of
     * the segment is rejected, which leaves clicks on corners and pins to the other tests. When
     * resolving a pin or bus position throws, the node's own position is used instead.
     */
    private boolean hitWireSegment(final double x, final double y, final double snapX, final double snapY, final ComponentModel componentModel, final double scale) {
        final Line2D line = new Line2D.Double();
        final double tolerance = 4.0 / scale;
        if (this.drawingNet.ordinal == -1) {
            this.nets.put(-1, this.drawingNet);
        }
        for (Integer key : (Set<Integer>) this.nets.keySet()) {
            final int index = key;
            final Symbol item = (Symbol) this.nets.get(index);
            final Enumeration nodes = item.location.enumerateDescendants();
            while (nodes.hasMoreElements()) {
                final SchematicNode node = (SchematicNode) nodes.nextElement();
                final SchematicNode parent = node.getParent();
                if (parent == null || node == null) {
                    continue;
                }
                double parentX = parent.posX;
                double parentY = parent.posY;
                double nodeX = node.posX;
                double nodeY = node.posY;
                // The zero-length check uses the stored positions, before pin and bus ends are
                // resolved.
                if (parentX == nodeX && parentY == nodeY) {
                    continue;
                }
                if (isAttached(parent)) {
                    try {
                        final Point2D pinPosition = FileUtil.pinPosition(((Part) this.parts.get(Integer.valueOf(parent.id))).symbol, parent.value);
                        parentX = pinPosition.getX();
                        parentY = pinPosition.getY();
                    } catch (Exception ex) {
                    }
                } else if (isBus(parent)) {
                    try {
                        final Point2D point2D = (Point2D) ((Bus) this.components.get(parent.refId)).nodes.get(parent.groupId);
                        parentX = point2D.getX();
                        parentY = point2D.getY();
                    } catch (Exception ex) {
                    }
                } else {
                    parentX = parent.posX;
                    parentY = parent.posY;
                }
                if (isAttached(node)) {
                    try {
                        final Point2D pinPosition = FileUtil.pinPosition(((Part) this.parts.get(Integer.valueOf(node.id))).symbol, node.value);
                        nodeX = pinPosition.getX();
                        nodeY = pinPosition.getY();
                    } catch (Exception ex) {
                    }
                } else if (isBus(node)) {
                    try {
                        final Point2D point2D = (Point2D) ((Bus) this.components.get(node.refId)).nodes.get(node.groupId);
                        nodeX = point2D.getX();
                        nodeY = point2D.getY();
                    } catch (Exception ex) {
                    }
                } else {
                    nodeX = node.posX;
                    nodeY = node.posY;
                }
                line.setLine(parentX, parentY, nodeX, nodeY);
                if (line.ptSegDist(x, y) < tolerance && !FileUtil.hitTest(x, y, parent, scale) && !FileUtil.hitTest(x, y, node, scale)) {
                    componentModel.anchorD = node;
                    componentModel.anchorC = parent;
                    componentModel.drawOptions = item;
                    componentModel.hoverIndex = index;
                    componentModel.snapX = snapX;
                    componentModel.snapY = snapY;
                    if (this.nets.containsKey(-1)) {
                        this.nets.remove(Integer.valueOf(-1));
                    }
                    return true;
                }
            }
        }
        if (this.nets.containsKey(-1)) {
            this.nets.remove(Integer.valueOf(-1));
        }
        return false;
    }

    /**
     * Same bus test as hitComponent with the same 15-unit margin, but used when a wire ends; it
     * clears labels first, so index 0 always holds the bus found here.
     */
    private boolean hitComponentEdge(final double x, final double y, final ComponentModel componentModel, final ComponentUtils componentUtils) {
        final double tolerance = 4.0 / componentUtils.tolerance;
        final Line2D line = new Line2D.Double();
        for (Integer key : (Set<Integer>) this.components.keySet()) {
            final int index = key;
            final Bus bus = (Bus) this.components.get(index);
            final Enumeration nodes = bus.location.enumerateDescendants();
            while (nodes.hasMoreElements()) {
                final SchematicNode node = (SchematicNode) nodes.nextElement();
                new SchematicNode();
                final SchematicNode parent = node.getParent();
                if (parent != null && node != null) {
                    line.setLine(parent.posX, parent.posY, node.posX, node.posY);
                    if (line.ptSegDist(x, y) < tolerance + 15.0) {
                        // The end bus replaces a start bus, so BusDialog and the end read it.
                        componentModel.labels.clear();
                        componentModel.labels.add(bus);
                        componentModel.busNode = node;
                        componentModel.busParent = parent;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A node is on a pin whenever id is 0 or more; the pin is named by value.
     */
    public static boolean isAttached(final SchematicNode schematicNode) {
        return schematicNode.id >= 0;
    }

    public static boolean isBus(final SchematicNode schematicNode) {
        return schematicNode.pinIndex == 2;
    }

    /**
     * A loose node with exactly one child, such as a bend in a wire; a loose node with no children
     * is neither dangling nor a junction by these tests.
     */
    public static boolean isDanglingEnd(final SchematicNode schematicNode) {
        return schematicNode.pinIndex != 2 && schematicNode.id < 0 && schematicNode.getChildCount() == 1;
    }

    public static boolean isJunctionNode(final SchematicNode schematicNode) {
        return schematicNode.pinIndex != 2 && schematicNode.id < 0 && schematicNode.getChildCount() > 1;
    }

    /**
     * Returns to the idle state: ordinal -2 keeps paint from drawing the placeholder and keeps the
     * hit tests from putting it under key -1. A fresh chain is built so that startPoint, midPoint
     * and endPoint are never null.
     */
    public final void resetDrawing() {
        this.drawingNet = new Symbol(-2);
        this.drawingNet.location = new SchematicNode(0.0, 0.0, -1, "-1");
        this.startPoint = this.drawingNet.location;
        this.endPoint = new SchematicNode(0.0, 0.0, -1, "-1");
        this.midPoint = new SchematicNode(0.0, 0.0, -1, "-1");
        this.startPoint.addChild(this.midPoint);
        this.midPoint.addChild(this.endPoint);
    }

    /**
     * Draws every stored net, then the unsaved drawing net while it is marked selected; a stored
     * net being extended is already drawn by the first loop.
     */
    public final void paint(final Graphics2D graphics2D, final DrawItem drawItem) {
        for (Integer key : (Set<Integer>) this.nets.keySet()) {
            final Symbol item = (Symbol) this.nets.get(key);
            if (item.ordinal >= 0) {
                this.drawNet(graphics2D, drawItem, item);
            }
        }
        if (this.drawingNet != null && this.drawingNet.ordinal == -1 && this.drawingNet.selected) {
            this.drawNet(graphics2D, drawItem, this.drawingNet);
        }
    }

    /**
     * Draws one net segment by segment, negating Y because the model's Y axis points opposite to
     * screen Y. A segment from a root bus end to an ordinary node, or from an ordinary node to a
     * bus end, first moves the bus end's posX and posY onto its bus point and is then drawn as a
     * label by drawWireLabel, not as a plain line. The stroke uses round caps and joins.
     */
    private void drawNet(final Graphics2D graphics2D, final DrawItem drawItem, final Symbol symbol) {
        final Line2D line = new Line2D.Double();
        graphics2D.setStroke(new BasicStroke(1.0f, 1, 1));
        final Enumeration nodes = symbol.location.enumerateDescendants();
        new SchematicNode();
        new SchematicNode();
        while (nodes.hasMoreElements()) {
            final SchematicNode node = (SchematicNode) nodes.nextElement();
            if (node == null) {
                continue;
            }
            final SchematicNode parent = node.getParent();
            if (parent == null) {
                continue;
            }
            final int nodeKind = node.pinIndex;
            final int parentKind = parent.pinIndex;
            // A bus-end parent gets its label only when it is the net's root.
            if (parentKind == 2 && nodeKind != 2 && parent.isRoot()) {
                final int refId = parent.refId;
                final int groupId = parent.groupId;
                if (refId >= 0 && groupId >= 0) {
                    final Point2D point2D = (Point2D) ((Bus) this.components.get(refId)).nodes.get(groupId);
                    parent.posX = point2D.getX();
                    parent.posY = point2D.getY();
                    if (node.selected) {
                        graphics2D.setColor(drawItem.selectedColor);
                    } else {
                        graphics2D.setColor(drawItem.color);
                    }
                    this.drawWireLabel(graphics2D, parent, node);
                }
            } else if (parentKind != 2 && nodeKind == 2) {
                final int refId = node.refId;
                final int groupId = node.groupId;
                if (refId >= 0 && groupId >= 0) {
                    final Point2D point2D = (Point2D) ((Bus) this.components.get(refId)).nodes.get(groupId);
                    node.posX = point2D.getX();
                    node.posY = point2D.getY();
                    if (node.selected) {
                        graphics2D.setColor(drawItem.selectedColor);
                    } else {
                        graphics2D.setColor(drawItem.color);
                    }
                    this.drawWireLabel(graphics2D, node, parent);
                }
            }
            final Point2D nodePoint = FileUtil.endpointOf(node, this.parts);
            final Point2D parentPoint = FileUtil.endpointOf(parent, this.parts);
            if (nodePoint != null && parentPoint != null) {
                // Segments with a bus end on either side are not drawn as lines; drawWireLabel has
                // already drawn their path.
                if (parentKind != 2 && nodeKind != 2) {
                    line.setLine(nodePoint.getX(), -nodePoint.getY(), parentPoint.getX(), -parentPoint.getY());
                    if (node.selected) {
                        graphics2D.setColor(drawItem.selectedColor);
                    } else {
                        graphics2D.setColor(drawItem.color);
                    }
                    graphics2D.draw(line);
                }
                // Junction dot where more than one wire leaves the node
                if (node.getChildCount() > 1) {
                    // Filled circle of radius 15 centred on the node: for a node at (100, 200) the
                    // box starts at (85, -215), 30 units wide, centred on the screen point (100,
                    // -200).
                    graphics2D.setColor(drawItem.color);
                    graphics2D.fill(new Ellipse2D.Double(nodePoint.getX() - 15.0, -(nodePoint.getY() + 15.0), 30.0, 30.0));
                }
            }
        }
    }

    /**
     * Draws a bus end's label and a two-piece path from a stub beside the label to the
     * neighbouring node. direction is 0 when the neighbour lies to the left on the same Y, 1 to
     * the right or at the same point, 2 when the node's Y is smaller, 3 when it is larger, and -1
     * on a diagonal, where the stub points stay at 0. Example, direction 1: node (500,100) and
     * neighbour (800,100) give label point (500,70), corner (530,100), lines (500,-70) ->
     * (530,-100) -> (800,-100), and text at (540,-105).
     */
    private void drawWireLabel(final Graphics2D graphics2D, final SchematicNode node, final SchematicNode other) {
        double labelX = 0.0;
        double labelY = 0.0;
        double cornerX = 0.0;
        double cornerY = 0.0;
        double nodeX;
        double nodeY;
        if (node.id >= 0) {
            final Point2D pinPosition = FileUtil.pinPosition(((Part) this.parts.get(node.id)).symbol, node.value);
            nodeX = pinPosition.getX();
            nodeY = pinPosition.getY();
        } else {
            nodeX = node.posX;
            nodeY = node.posY;
        }
        double otherX;
        double otherY;
        if (other.id >= 0) {
            final Point2D pinPosition = FileUtil.pinPosition(((Part) this.parts.get(other.id)).symbol, other.value);
            otherX = pinPosition.getX();
            otherY = pinPosition.getY();
        } else {
            otherX = other.posX;
            otherY = other.posY;
        }
        final int direction;
        if (nodeY == otherY) {
            direction = otherX < nodeX ? 0 : 1;
        } else if (nodeX == otherX) {
            direction = nodeY < otherY ? 2 : 3;
        } else {
            direction = -1;
        }
        if (direction == 0) {
            labelX = node.posX;
            labelY = node.posY - 30.0;
            cornerX = node.posX - 30.0;
            cornerY = node.posY;
        } else if (direction == 1) {
            labelX = node.posX;
            labelY = node.posY - 30.0;
            cornerX = node.posX + 30.0;
            cornerY = node.posY;
        } else if (direction == 3) {
            labelX = node.posX + 30.0;
            labelY = node.posY;
            cornerX = node.posX;
            cornerY = node.posY - 30.0;
        } else if (direction == 2) {
            labelX = node.posX + 30.0;
            labelY = node.posY;
            cornerX = node.posX;
            cornerY = node.posY + 30.0;
        }
        double endX;
        double endY;
        if (other.id >= 0) {
            final Point2D pinPosition = FileUtil.pinPosition(((Part) this.parts.get(other.id)).symbol, other.value);
            endX = pinPosition.getX();
            endY = pinPosition.getY();
        } else {
            endX = other.posX;
            endY = other.posY;
        }
        // The stub and corner points come from the node's own position, while the far end uses the
        // neighbour's pin position when it is on a pin.
        graphics2D.draw(new Line2D.Double(labelX, -labelY, cornerX, -cornerY));
        graphics2D.draw(new Line2D.Double(cornerX, -cornerY, endX, -endY));
        // Style 0 is Font.PLAIN.
        graphics2D.setFont(new Font("LucidaSans", 0, this.labelFontSize));
        if (direction == 0) {
            graphics2D.drawString(node.label, (float) labelX - 160.0f, (float) -labelY - 35.0f);
            return;
        }
        if (direction == 1) {
            graphics2D.drawString(node.label, (float) labelX + 40.0f, (float) -labelY - 35.0f);
            return;
        }
        if (direction == 3 || direction == 2) {
            // Vertical labels are drawn rotated a quarter turn about the label point; the rotation
            // and translation are then reversed in opposite order, which returns the transform to
            // its state before the label.
            graphics2D.translate(labelX, -labelY);
            graphics2D.rotate(-1.5707963267948966);
            if (direction == 3) {
                graphics2D.drawString(node.label, -170, -35);
            } else {
                graphics2D.drawString(node.label, 50, -35);
            }
            graphics2D.rotate(1.5707963267948966);
            graphics2D.translate(-labelX, labelY);
        }
    }

    /**
     * Stores the point under the lowest free key from 0 to 99999 and returns that key, or -1 when
     * all are taken; with keys {0, 1, 3} it picks 2. The Point2D object itself is stored, so
     * moveSegment's setLocation on it moves the bus end that refers to it.
     */
    private static int addPoint(final Bus bus, final Point2D point2D) {
        for (int i = 0; i < 100000; ++i) {
            if (!bus.nodes.containsKey(i)) {
                bus.nodes.put(i, point2D);
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives the net the lowest unused key in 0..size, writing it to both ordinal and group. The
     * map holds size keys and size + 1 candidates are tried, so one is always free: with keys {0,
     * 1, 3} the loop tries 0 to 3 and picks 2. The action is recorded as kind 206 right after the
     * put.
     */
    public final void addNet(final Map map, final Symbol ordinal) {
        final int n = map.size() + 1;
        for (int i = 0; i < n; ++i) {
            if (!map.containsKey(i)) {
                ordinal.ordinal = i;
                ordinal.group = i;
                map.put(i, ordinal);
                this.recordAction(206, ordinal, i);
                return;
            }
        }
    }

    /**
     * Collapses the current leg to one segment when all three points share a Y, all share an X, or
     * midPoint sits on startPoint; endPoint then hangs directly from startPoint. It compares raw
     * posX and posY, so it is meant for the leg being drawn.
     */
    private void simplifyCorner() {
        if ((this.startPoint.posY == this.midPoint.posY && this.startPoint.posY == this.endPoint.posY) || (this.startPoint.posX == this.midPoint.posX && this.startPoint.posX == this.endPoint.posX) || (this.startPoint.posX == this.midPoint.posX && this.startPoint.posY == this.midPoint.posY)) {
            this.midPoint.removeFromParent();
            this.endPoint.removeFromParent();
            this.startPoint.addChild(this.endPoint);
        }
    }

    /**
     * Repeats passes over all nets. In each net it merges at most one redundant bend, a non-pin
     * node with a single child that coincides with a neighbour or lies on one line with both
     * neighbours, by hanging its child on its parent. It then drops loose leaves and deletes the
     * net if its root has no children left. A pass that deletes a net starts over, and the first
     * pass that deletes none ends the loop.
     */
    public final void simplifyNets() {
        for (int pass = 0; pass < 1000; ++pass) {
            int removed = 0;
            for (Integer key : (Set<Integer>) this.nets.keySet()) {
                final int index = key;
                final Symbol item = (Symbol) this.nets.get(index);
                final SchematicNode location = item.location;
                final Enumeration nodes = location.enumerateDescendants();
                // Merge the first redundant bend found in this net
                while (nodes.hasMoreElements()) {
                    final SchematicNode node = (SchematicNode) nodes.nextElement();
                    try {
                        final SchematicNode parent = node.getParent();
                        if (parent == null) {
                            continue;
                        }
                        final SchematicNode parent2 = parent.getParent();
                        if (parent2 == null) {
                            continue;
                        }
                        double posX;
                        double posY;
                        if (node.id >= 0) {
                            final Point2D pinPosition = FileUtil.pinPosition(((Part) this.parts.get(Integer.valueOf(node.id))).symbol, node.value);
                            posX = pinPosition.getX();
                            posY = pinPosition.getY();
                        } else {
                            posX = node.posX;
                            posY = node.posY;
                        }
                        double posX2;
                        double posY2;
                        if (parent.id >= 0) {
                            final Point2D pinPosition = FileUtil.pinPosition(((Part) this.parts.get(Integer.valueOf(parent.id))).symbol, parent.value);
                            posX2 = pinPosition.getX();
                            posY2 = pinPosition.getY();
                        } else {
                            posX2 = parent.posX;
                            posY2 = parent.posY;
                        }
                        double posX3;
                        double posY3;
                        if (parent2.id >= 0) {
                            final Point2D pinPosition = FileUtil.pinPosition(((Part) this.parts.get(Integer.valueOf(parent2.id))).symbol, parent2.value);
                            posX3 = pinPosition.getX();
                            posY3 = pinPosition.getY();
                        } else {
                            posX3 = parent2.posX;
                            posY3 = parent2.posY;
                        }
                        // Pins and nodes with several children are never merged away, since they
                        // carry connections.
                        if (parent.id >= 0 || parent.getChildCount() > 1) {
                            continue;
                        }
                        // Example: (0,0) -> (50,0) -> (100,0) has equal Y on all three, so the
                        // middle node goes and (100,0) hangs on (0,0); an L-shaped bend like (0,0)
                        // -> (50,0) -> (50,80) is kept.
                        if ((posX == posX2 && posY == posY2) || (posX2 == posX3 && posY2 == posY3)) {
                            parent.removeFromParent();
                            node.removeFromParent();
                            parent2.addChild(node);
                        } else {
                            if ((posY != posY2 || posY2 != posY3) && (posX != posX2 || posX2 != posX3)) {
                                continue;
                            }
                            parent.removeFromParent();
                            node.removeFromParent();
                            parent2.addChild(node);
                        }
                    } catch (Exception ex) {
                        continue;
                    }
                    // The tree has changed, so enumeration of this net stops after the first
                    // merge.
                    break;
                }
                final Enumeration leaves = location.enumerateDescendants();
                while (leaves.hasMoreElements()) {
                    final SchematicNode leaf = (SchematicNode) leaves.nextElement();
                    if (leaf.getChildCount() == 0 && !isAttached(leaf) && !isBus(leaf)) {
                        leaf.removeFromParent();
                    }
                }
                // A net whose root has lost every child is deleted, and the pass restarts on the
                // now smaller key set.
                if (item.location.getChildCount() == 0) {
                    this.nets.remove(Integer.valueOf(index));
                    removed++;
                    break;
                }
            }
            if (removed == 0) {
                return;
            }
        }
    }

    /**
     * Moves node, and cursorPoint with it, along the segment from segmentNode to its parent,
     * staying off both ends. Inside the open span the drag is followed exactly; past an end the
     * point snaps 50 units in from that end. Example: a horizontal segment from x 100 to 400 gives
     * 150 for a drag to 50, 350 for 450 and 250 for 250. A drag exactly onto an end moves nothing.
     * Horizontal segments are handled when node's X equals the cursor's X, vertical ones when
     * node's Y equals the cursor's Y.
     */
    public static void dragSegment(final SchematicNode node, final double x, final double y, final ComponentModel componentModel) {
        if (componentModel.cursorPoint == null || componentModel.segmentNode == null || componentModel.dragSource == null) {
            return;
        }
        final double posX = node.posX;
        final double posY = node.posY;
        final Point2D cursorPoint = componentModel.cursorPoint;
        if (cursorPoint == null) {
            return;
        }
        final double cursorX = cursorPoint.getX();
        final double cursorY = cursorPoint.getY();
        if (posX == cursorX) {
            final double startX = componentModel.segmentNode.posX;
            final double startY = componentModel.segmentNode.posY;
            final double endX = componentModel.segmentNode.getParent().posX;
            if (startY == componentModel.segmentNode.getParent().posY) {
                if ((endX > startX && endX > x && x > startX) || (startX > endX && startX > x && x > endX)) {
                    cursorPoint.setLocation(x, cursorY);
                    node.setPosition(x, posY);
                    return;
                }
                if (endX > startX) {
                    if (startX > x) {
                        cursorPoint.setLocation(startX + 50.0, cursorY);
                        node.setPosition(startX + 50.0, posY);
                        return;
                    }
                    if (x > endX) {
                        cursorPoint.setLocation(endX - 50.0, cursorY);
                        node.setPosition(endX - 50.0, posY);
                        return;
                    }
                } else if (startX > endX) {
                    if (endX > x) {
                        cursorPoint.setLocation(endX + 50.0, cursorY);
                        node.setPosition(endX + 50.0, posY);
                        return;
                    }
                    if (x > startX) {
                        cursorPoint.setLocation(startX - 50.0, cursorY);
                        node.setPosition(startX - 50.0, posY);
                    }
                }
            }
            return;
        }
        if (posY == cursorY) {
            final double startX = componentModel.segmentNode.posX;
            final double startY = componentModel.segmentNode.posY;
            final double endX = componentModel.segmentNode.getParent().posX;
            final double endY = componentModel.segmentNode.getParent().posY;
            if (startX == endX) {
                if ((endY > startY && endY > y && y > startY) || (startY > endY && startY > y && y > endY)) {
                    cursorPoint.setLocation(cursorX, y);
                    node.setPosition(posX, y);
                    return;
                }
                if (endY > startY) {
                    if (startY > y) {
                        cursorPoint.setLocation(cursorX, startY + 50.0);
                        node.setPosition(posX, startY + 50.0);
                        return;
                    }
                    if (y > endY) {
                        cursorPoint.setLocation(cursorX, endY - 50.0);
                        node.setPosition(posX, endY - 50.0);
                        return;
                    }
                } else if (startY > endY) {
                    if (endY > y) {
                        cursorPoint.setLocation(cursorX, endY + 50.0);
                        node.setPosition(posX, endY + 50.0);
                        return;
                    }
                    if (y > startY) {
                        cursorPoint.setLocation(cursorX, startY - 50.0);
                        node.setPosition(posX, startY - 50.0);
                    }
                }
            }
        }
    }

    /**
     * Slides a bus attachment point along the bus segment that holds it, keeping it more than 20
     * units from either end, and moves the wire end node so the wire stays straight. Only the
     * first segment whose inner span contains the point is tried. Example: bus (0,0)-(0,500),
     * point (0,200), node (300,200) and y 260 give point (0,260), busEnd (0,260) and node
     * (300,260).
     */
    public final void moveSegment(final SchematicNode busEnd, final SchematicNode node, final double x, final double y) {
        final Bus bus = (Bus) this.components.get(busEnd.refId);
        final Point2D point2D = (Point2D) bus.nodes.get(busEnd.groupId);
        final Enumeration nodes = bus.location.enumerateDescendants();
        while (nodes.hasMoreElements()) {
            final SchematicNode segmentNode = (SchematicNode) nodes.nextElement();
            final SchematicNode parent = segmentNode.getParent();
            if (parent == null) {
                continue;
            }
            final double posX = segmentNode.posX;
            final double posY = segmentNode.posY;
            final double posX2 = parent.posX;
            final double posY2 = parent.posY;
            final double pointX = point2D.getX();
            final double pointY = point2D.getY();
            // Only segments whose inner part (20 units from each end) holds the bus point
            boolean onSegment;
            if (posY == posY2) {
                final double max = posX > posX2 ? posX : posX2;
                final double min = posX > posX2 ? posX2 : posX;
                onSegment = max - 20.0 > pointX && pointX > min + 20.0;
            } else if (posX == posX2) {
                final double max = posY > posY2 ? posY : posY2;
                final double min = posY > posY2 ? posY2 : posY;
                onSegment = max - 20.0 > pointY && pointY > min + 20.0;
            } else {
                onSegment = false;
            }
            if (!onSegment) {
                continue;
            }
            final double maxX = segmentNode.posX > parent.posX ? segmentNode.posX : parent.posX;
            final double minX = segmentNode.posX > parent.posX ? parent.posX : segmentNode.posX;
            final double maxY = segmentNode.posY > parent.posY ? segmentNode.posY : parent.posY;
            final double minY = segmentNode.posY > parent.posY ? parent.posY : segmentNode.posY;
            final double currentX = point2D.getX();
            final double currentY = point2D.getY();
            final double nodeX = node.posX;
            final double nodeY = node.posY;
            // A wire at the same Y as the point means the point slides in Y and busEnd is updated
            // too; otherwise only the shared point and the node move in X, and drawNet copies the
            // new point into busEnd the next time it paints.
            if (currentY == nodeY) {
                if (maxY - 20.0 > y && y > minY + 20.0) {
                    point2D.setLocation(currentX, y);
                    busEnd.setPosition(currentX, y);
                    node.setPosition(nodeX, y);
                    return;
                }
            } else if (maxX - 20.0 > x && x > minX + 20.0) {
                point2D.setLocation(x, currentY);
                node.setPosition(x, nodeY);
                return;
            }
            break;
        }
    }

    /**
     * Drags a wire sideways. A vertical wire (equal X) moves other and the nodes returned by
     * FileUtil.linkedAnchorsY to the new X; a horizontal wire moves other and the linkedAnchorsX
     * nodes to the new Y. Both lists are taken before any position changes, and node itself is not
     * written here.
     */
    public final void moveWire(final SchematicNode node, final SchematicNode other, final double x, final double y, final ComponentModel componentModel) {
        final double otherX = other.posX;
        final double otherY = other.posY;
        final double nodeX = node.posX;
        final double nodeY = node.posY;
        if (otherX == nodeX) {
            final ArrayList linkedAnchorsY = FileUtil.linkedAnchorsY(other, componentModel.drawOptions, this.parts, this.components);
            other.posX = x;
            for (int i = 0; i < linkedAnchorsY.size(); ++i) {
                ((SchematicNode) linkedAnchorsY.get(i)).posX = x;
            }
        }
        if (otherY == nodeY) {
            final ArrayList linkedAnchorsX = FileUtil.linkedAnchorsX(node, componentModel.drawOptions, this.parts, this.components);
            other.posY = y;
            for (int i = 0; i < linkedAnchorsX.size(); ++i) {
                ((SchematicNode) linkedAnchorsX.get(i)).posY = y;
            }
        }
    }

    /**
     * Moves a wire end sideways. For a vertical wire, loose children of other on the same X move
     * to the new X. A pin child gets a new bend at (x, its Y), and a bus-end child gets a new bend
     * at other's old position, so both stay connected where they are. For a horizontal wire, other
     * and the linkedAnchorsX nodes take the new Y.
     */
    public final void moveSegmentEnd(final SchematicNode node, final SchematicNode other, final double x, final double y, final ComponentModel componentModel) {
        final double otherX = other.posX;
        final double otherY = other.posY;
        final double nodeX = node.posX;
        final double nodeY = node.posY;
        if (otherX == nodeX) {
            for (int i = 0; i < other.getChildCount(); ++i) {
                final SchematicNode child = other.getChild(i);
                final double childX = child.posX;
                final double childY = child.posY;
                if (!isDanglingEnd(child) && !isJunctionNode(child)) {
                    // Pins and bus ends stay put; a new bend keeps them connected
                    if (isAttached(child)) {
                        final SchematicNode bend = new SchematicNode(-1.0, -1.0);
                        bend.setPosition(x, childY);
                        child.removeFromParent();
                        other.addChild(bend);
                        bend.addChild(child);
                    } else if (isBus(child)) {
                        final SchematicNode bend = new SchematicNode(-1.0, -1.0);
                        bend.setPosition(otherX, otherY);
                        child.removeFromParent();
                        other.addChild(bend);
                        bend.addChild(child);
                    }
                } else if (childX == otherX) {
                    child.setPosition(x, childY);
                }
            }
            // other and node move last, after the children have been checked against other's old
            // X.
            other.setPosition(x, otherY);
            node.setPosition(x, nodeY);
            return;
        }
        final ArrayList linkedAnchorsX = FileUtil.linkedAnchorsX(node, componentModel.drawOptions, this.parts, this.components);
        other.posY = y;
        for (int i = 0; i < linkedAnchorsX.size(); ++i) {
            ((SchematicNode) linkedAnchorsX.get(i)).posY = y;
        }
    }

    /**
     * Moves both ends of one segment together: a horizontal pair takes the new Y, any other pair
     * the new X. Example: node (100,50) and other (300,50) dragged to Y 80 become (100,80) and
     * (300,80).
     */
    public static void moveCorner(final SchematicNode node, final SchematicNode other, final double x, final double y) {
        final double otherX = other.posX;
        final double otherY = other.posY;
        final double nodeX = node.posX;
        final double nodeY = node.posY;
        if (otherY == nodeY) {
            other.setPosition(otherX, y);
            node.setPosition(nodeX, y);
            return;
        }
        other.setPosition(x, otherY);
        node.setPosition(x, nodeY);
    }

    /**
     * First makes every pin of every part visible, then hides each pin whose number text matches
     * the value of a pin-bound node in any net, in every unit of that part. Every shape in a
     * SymbolItem is cast to Pin.
     */
    public final void updatePinVisibility() {
        for (Integer key : (Set<Integer>) this.parts.keySet()) {
            final int index = key;
            final Part part = (Part) this.parts.get(index);
            final ComponentSymbol symbol = part.symbol;
            final ArrayList units = symbol.units;
            final int size = units.size();
            for (int i = 0; i < size; ++i) {
                final ArrayList items = ((SymbolGroup) units.get(i)).items;
                for (int j = 0; j < items.size(); ++j) {
                    final ArrayList shapes = ((SymbolItem) items.get(j)).shapes;
                    for (int k = 0; k < shapes.size(); ++k) {
                        ((Pin) shapes.get(k)).visible = true;
                    }
                }
            }
        }
        // Hide the pins that a net is connected to
        for (Integer key : (Set<Integer>) this.nets.keySet()) {
            final int index = key;
            final Symbol item = (Symbol) this.nets.get(index);
            final Enumeration nodes = item.location.enumerateDescendants();
            while (nodes.hasMoreElements()) {
                final SchematicNode node = (SchematicNode) nodes.nextElement();
                if (!isAttached(node)) {
                    continue;
                }
                final Part part = (Part) this.parts.get(node.id);
                final String value = node.value;
                if (part.symbol == null) {
                    continue;
                }
                final ArrayList units = part.symbol.units;
                final int size = units.size();
                for (int i = 0; i < size; ++i) {
                    final ArrayList items = ((SymbolGroup) units.get(i)).items;
                    for (int j = 0; j < items.size(); ++j) {
                        final ArrayList shapes = ((SymbolItem) items.get(j)).shapes;
                        for (int k = 0; k < shapes.size(); ++k) {
                            final Pin pin = (Pin) shapes.get(k);
                            if (pin.pinNumber.getText().equals(value)) {
                                pin.visible = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins serializeNet output for every net, one block per line, in the map's key order; only
     * the final newline is cut, so a net that serialises to "" still leaves an empty line.
     */
    public final String toText() {
        String s = "";
        for (Integer key : (Set<Integer>) this.nets.keySet()) {
            final int index = key;
            final Symbol item = (Symbol) this.nets.get(index);
            s = s + serializeNet(item) + "\n";
        }
        if (s.endsWith("\n")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Numbers the nodes in the order they are first met, either in the enumeration or as a parent,
     * matching them with equals. Each child-parent pair becomes an edge "child,parent", and the
     * edges are joined with ':'. Each node is written as order, pinIndex, id, value, posX, posY,
     * refId, groupId and label, with "null" for an empty label; nodes are joined with ':'. The
     * block is "<Net>", a line "ordinal,text" (the ordinal again when text is empty), the node
     * line, the edge line and "</Net>". A net with no edges yields "".
     */
    private static String serializeNet(final Symbol symbol) {
        String edges = "";
        final Enumeration nodes = symbol.location.enumerateDescendants();
        final ArrayList list = new ArrayList();
        while (nodes.hasMoreElements()) {
            final SchematicNode node = (SchematicNode) nodes.nextElement();
            int n = -1;
            for (int i = 0; i < list.size(); ++i) {
                if (((SchematicNode) list.get(i)).equals(node)) {
                    n = i;
                    break;
                }
            }
            if (n == -1) {
                list.add(node);
                n = list.size() - 1;
            }
            final SchematicNode parent = node.getParent();
            if (parent != null) {
                boolean found = false;
                for (int j = 0; j < list.size(); ++j) {
                    if (((SchematicNode) list.get(j)).equals(parent)) {
                        edges = edges + Integer.toString(n) + "," + Integer.toString(j) + ":";
                        found = true;
                        break;
                    }
                }
                // A parent not yet numbered takes the next index at once; for example a node at
                // index 2 whose new parent becomes index 3 writes "2,3".
                if (!found) {
                    list.add(parent);
                    edges = edges + Integer.toString(n) + "," + Integer.toString(list.size() - 1) + ":";
                }
            }
        }
        if (edges.endsWith(":")) {
            edges = edges.substring(0, edges.length() - 1);
        }
        String nodeText = "";
        for (int k = 0; k < list.size(); ++k) {
            final SchematicNode node = (SchematicNode) list.get(k);
            final String fields = nodeText + Integer.toString(node.order) + "," + Integer.toString(node.pinIndex) + "," + Integer.toString(node.id) + "," + node.value + "," + Double.toString(node.posX) + "," + Double.toString(node.posY) + "," + Integer.toString(node.refId) + "," + Integer.toString(node.groupId) + ",";
            if (node.label.length() > 0) {
                nodeText = fields + node.label + ":";
            } else {
                nodeText = fields + "null:";
            }
        }
        if (nodeText.endsWith(":")) {
            nodeText = nodeText.substring(0, nodeText.length() - 1);
        }
        String s = "";
        if (edges.length() > 0 && nodeText.length() > 0) {
            String string = "<Net>\n" + Integer.toString(symbol.ordinal) + ",";
            if (symbol.text.length() > 0) {
                string = string + symbol.text + "\n";
            } else {
                string = string + Integer.toString(symbol.ordinal) + "\n";
            }
            string = string + nodeText + "\n";
            string = string + edges + "\n";
            s = string + "</Net>";
        }
        return s;
    }
}
