/*
 * Edits one footprint data set. Layer items and footprints are painted per layer, and clicks are
 * hit-tested into a document of picked items and a selection of footprints. The value of
 * state.mode decides whether a press selects, opens a menu, or drops a copy of a template
 * footprint. The pad-creation methods build that template and enter mode 1000, where mouse moves
 * carry it and left clicks place deep copies. Drags in modes 398/399 start a move that mode 130
 * continues until release. Footprint changes are snapshotted by recordFootprintEdit into history
 * and the undo manager, and keys handle cancel, delete, undo, redo, copy and rotate.
 */
package dalvofen;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import common.ArcShape;
import common.CircleShape;
import common.ComponentUtils;
import common.DrawItem;
import common.EditRecord;
import common.DrawingPanel;
import common.FileUtil;
import common.Layer;
import common.PathItem;
import common.SymbolFile;
import common.TextItem;

/**
 * Canvas for one footprint data set (footprintData) plus an optional template footprint
 * (currentFootprint). The value of state.mode decides how each mouse event is handled.
 */
public final class FootprintCanvas extends DrawingPanel implements KeyListener {

    /**
     * Coordinate readouts that adjustEdgeDrag writes after every mouse event; the constructor
     * replaces these placeholders with the frame's fields.
     */
    private JTextField xField = new JTextField();
    private JTextField yField = new JTextField();

    /**
     * Template footprint that follows the mouse in mode 1000 and is deep-copied on each left-click
     * placement; null when no template is active.
     */
    public Footprint currentFootprint = null;
    /**
     * Passed to both drawing routines in paint to control filling.
     */
    private boolean showFill = true;

    /**
     * Footprint context menu, emptied and refilled on each right-click so that its listener
     * targets the footprint just clicked.
     */
    private JPopupMenu popupMenu2 = new JPopupMenu();

    /**
     * Data set being edited; setLayer makes its layers map the canvas's itemsByLayer. Placement
     * and deleteSelected dereference it.
     */
    public FootprintData footprintData = null;

    /**
     * Footprints hit by the last hitTest; replaced by each hit test and by Esc, and read by drags,
     * menus and shortcuts.
     */
    private Selection selection;

    public FootprintCanvas(JTextField xField, JTextField yField, JTextField valueField) {
        this.selection = new Selection();
        
        this.xField = xField;
        this.yField = yField;

        // The starting view state is a 1500 by 1500 page with no rotation and zero line width.
        state.pageWidth = 1500;
        state.pageHeight = 1500;
        state.angle = 0.0;
        state.lineWidth = 0.0;

        addMouseListener(this);
        addMouseMotionListener(this);
        // Wheel events go to an InfoDialog bound to this canvas.
        addMouseWheelListener(new InfoDialog(this));
        addKeyListener(this);

        // The canvas must be focusable so that keyPressed receives Esc, Del, F1 and the Ctrl
        // shortcuts.
        setFocusable(true);
        requestFocus();

        // Sets the inherited mode field, not state.mode, which is the value the mouse handlers
        // switch on.
        mode = 4;
    }

    @Override
    public final void paint(Graphics g2d) {
        super.paintComponent(g2d);
        Graphics2D g2 = (Graphics2D) g2d;
        new GeneralPath(Path2D.WIND_NON_ZERO, 8);
        paintBoard(g2);
        // Items are walked from last to first, so earlier entries paint over later ones; each
        // visible entry draws the data set's content and the template for it.
        int i = items.size();
        double tolerance = state.tolerance;

        for (int j = i - 1, ui = 0; j >= ui; j--) {
            DrawItem drawItem;
            if ((drawItem = (DrawItem) items.get(j)).visible) {
                // Either source may be null; the data set and the template are each drawn only
                // when present.
                if (null != this.footprintData) {
                    FileUtil.drawFootprintItem(g2, this.footprintData, drawItem, tolerance, showFill);
                }
                if (null != currentFootprint) {
                    ComponentUtils.drawSymbol(g2, currentFootprint, drawItem, showFill);
                }
            }
        }
    }

    public final void setLayer(FootprintData data) {
        // Any template is dropped whenever the data set changes.
        this.currentFootprint = null;
        this.footprintData = data;
        // Null empties the current layer map and repaints with nothing to draw.
        if (data == null) {
            itemsByLayer.clear();
            repaint();
            return;
        } else {
            // The canvas shares the data set's layers map, so item edits land directly in
            // footprintData.
            itemsByLayer = this.footprintData.layers;
        }
        FileUtil.refreshFootprint(this.footprintData);
        repaint();
    }

    /**
     * Shows a whole footprint (viewers and the library dialog's preview), with the layer list of
     * its kind. Null empties the canvas.
     */
    public final void loadFootprint(FootprintData data) {
        // Only non-null data changes the layer list: surface-mount data gets readFootprintList,
        // other data a fresh newFootprintList.
        if (data != null) {
            items = FileUtil.isSurfaceMount(data) ? FileUtil.readFootprintList() : FileUtil.newFootprintList();
        }
        setLayer(data);
    }

    /**
     * Leaves the pad with a single empty PadLayer under key 19; the Smd creators use this
     * one-layer set, and the others use the three-layer set below.
     */
    private static void resetPads(PadStack pad1) {
        PadStack pad = pad1;

        Map<Integer, PadLayer> map;
        (map = pad.layers).clear();
        map.put(19, new PadLayer());
    }

    /**
     * Replaces the pad's layers with empty PadLayers under keys 19, layerCode(0, 3) and 24.
     */
    private static void resetPadsWithDefaults(PadStack pad1) {
        PadStack pad = pad1;

        Map<Integer, PadLayer> map;
        (map = pad.layers).clear();
        map.put(19, new PadLayer());
        map.put(FileUtil.layerCode(0, 3), new PadLayer());
        map.put(24, new PadLayer());
    }

    /**
     * Builds a one-pad template with a circular pad of size 1520 on layer 19 only, at angle 0, and
     * enters mode 1000 so that the next left clicks place copies.
     */
    public final void createSmdCirclePadFootprint() {
        this.currentFootprint = new Footprint();
        ArrayList list;
        int i;
        // A new Footprint may have no pads, so a PadStack is added before pad 0 is read.
        if ((i = (list = this.currentFootprint.pads).size()) <= 0) {
            list.add(new PadStack());
        }
        PadStack pad1 = (PadStack) list.get(0);
        // The pin number is one above the highest number in the template itself.
        pad1.pinNumber = Integer.toString(ComponentUtils.maxPinNumber(this.currentFootprint) + 1);
        resetPads(pad1);
        ComponentUtils.resetPadsToCircle(pad1, 1520.0);
        pad1.angle = 0.0;
        ComponentUtils.rebuildShape(pad1, 0.0);
        state.mode = 1000;
    }

    /**
     * Like the Smd circle template, but with the three default layers and angle 900. It is the
     * only creator that records the template for undo (type 20).
     */
    public final void createRoundPadFootprint() {
        this.currentFootprint = new Footprint();
        ArrayList list;
        int i;
        if ((i = (list = this.currentFootprint.pads).size()) <= 0) {
            list.add(new PadStack());
        }
        PadStack pad1 = (PadStack) list.get(0);
        pad1.pinNumber = Integer.toString(ComponentUtils.maxPinNumber(this.currentFootprint) + 1);
        resetPadsWithDefaults(pad1);
        ComponentUtils.resetPadsToCircle(pad1, 1520.0);
        pad1.angle = 900.0;
        ComponentUtils.rebuildShape(pad1, 0.0);
        state.mode = 1000;
        recordFootprintEdit(20, this.footprintData, this.currentFootprint);
    }

    /**
     * Three-layer rectangular template, 1520 by 3040 on every layer, at angle 900, entering mode
     * 1000.
     */
    public final void createRectPadFootprint() {
        this.currentFootprint = new Footprint();
        ArrayList list;
        int i;
        if ((i = (list = this.currentFootprint.pads).size()) <= 0) {
            list.add(new PadStack());
        }
        PadStack pad1 = (PadStack) list.get(0);
        pad1.pinNumber = Integer.toString(ComponentUtils.maxPinNumber(this.currentFootprint) + 1);
        resetPadsWithDefaults(pad1);
        ComponentUtils.setPadsToRectangles(pad1, 1520.0, 3040.0);
        pad1.angle = 900.0;
        ComponentUtils.rebuildShape(pad1, 0.0);
        state.mode = 1000;
    }

    /**
     * Single-layer (key 19) rectangular template, 1520 by 3040, at angle 0, entering mode 1000.
     */
    public final void createSmdRectPadFootprint() {
        this.currentFootprint = new Footprint();
        ArrayList list;
        int i;
        if ((i = (list = this.currentFootprint.pads).size()) <= 0) {
            list.add(new PadStack());
        }
        PadStack pad1 = (PadStack) list.get(0);
        pad1.pinNumber = Integer.toString(ComponentUtils.maxPinNumber(this.currentFootprint) + 1);
        resetPads(pad1);
        ComponentUtils.setPadsToRectangles(pad1, 1520.0, 3040.0);
        pad1.angle = 0.0;
        ComponentUtils.rebuildShape(pad1, 0.0);

        state.mode = 1000;
    }

    /**
     * Three-layer template whose layers get shape code 4 at 1520 by 3040; it is then set to angle
     * 900 and enters mode 1000.
     */
    public final void createOvalPadFootprint() {
        this.currentFootprint = new Footprint();
        ArrayList list;
        int i;
        if ((i = (list = this.currentFootprint.pads).size()) <= 0) {
            list.add(new PadStack());
        }
        PadStack pad1 = (PadStack) list.get(0);

        pad1.pinNumber = Integer.toString(
                ComponentUtils.maxPinNumber(this.currentFootprint) + 1);

        resetPadsWithDefaults(pad1);

        double padHeight = 3040.0;
        double padWidth = 1520.0;

        PadStack pad2 = pad1;
        PadStack pad4 = pad1;

        double centerX;
        double centerY;

        Map<Integer, PadLayer> map;
        Iterator iterator;
        map = pad2.layers;
        centerX = pad2.getX();
        centerY = pad2.getY();

        PadLayer layer;
        // Each of the three layers from resetPadsWithDefaults gets the same size and shape and
        // builds its outline around the pad's own center at angle 0, before the pad angle is set.
        for (iterator = map.keySet().iterator(); iterator.hasNext();) {
            layer = (PadLayer) map.get(((Integer) iterator.next()).intValue());

            layer.width = padWidth;
            layer.height = padHeight;
            layer.shape = 4;

            ComponentUtils.buildPadShape(layer, centerX, centerY, 0.0);
        }

        pad1.angle = 900.0;
        ComponentUtils.rebuildShape(pad1, 0.0);
        state.mode = 1000;
    }

    /**
     * Selects a drawing tool and prepares its draft on layer 100. Tool 24 gives a width-4 path, 25
     * a width-5 path, 20 a circle, 22 an arc and 21 a path; other codes create no draft.
     */
    public final void startTool(int tool) {
        setTool(tool);
        // The current layer gets an empty Layer if it is missing, so itemsByLayer holds an entry
        // for it before any drawing starts.
        if (!this.itemsByLayer.containsKey(this.currentLayer)) {
            this.itemsByLayer.put(this.currentLayer, new Layer());
        }
        this.itemsByLayer.get(this.currentLayer);
        if (tool == 24) {
            this.draftPolyline = new PathItem();
            this.draftPolyline.width = 4;
            this.draftPolyline.setLayer(100);
            return;
        }

        if (tool == 25) {
            this.draftShape = new PathItem();
            this.draftShape.width = 5;
            this.draftShape.setLayer(100);
            return;
        }
        if (tool == 20) {
            this.draftCircle = new CircleShape();
            this.draftCircle.setLayer(100);
            return;
        }

        if (tool == 22) {
            this.draftArc = new ArcShape();
            this.draftArc.setLayer(100);
            return;
        }
        if (tool == 21) {
            this.draftRectangle = new PathItem();
            this.draftRectangle.setLayer(100);

            return;
        }
    }

    /**
     * Stores a deep-copied snapshot of a footprint together with the live object and the data set,
     * then pushes it onto history and the undo manager. Only types 20, 21 and 23 are recorded, and
     * any other type, a non-Footprint item or a failed copy adds nothing. Example: beginEdgeDrag
     * passes type 21 before it translates, so the copy holds the position before the move.
     */
    public final void recordFootprintEdit(int type, FootprintData data, Object item) {
        boolean flag = false;
        EditRecord record;
        (record = new EditRecord()).layer = currentLayer;
        switch (type) {
            case 20:
                try {
                    record.footprint = (Footprint) FileUtil.deepCopy((Footprint) item);
                    record.target = item;
                    record.data = data;
                    record.kind = 20;

                    flag = true;
                } catch (Exception e) {
                }
                break;
            case 21:
                try {
                    record.footprint = (Footprint) FileUtil.deepCopy((Footprint) item);
                    record.target = item;
                    record.data = data;
                    record.kind = 21;
                    flag = true;
                } catch (Exception e) {
                }
                break;
            case 23:
                try {
                    record.footprint = (Footprint) FileUtil.deepCopy((Footprint) item);
                    record.target = item;
                    record.data = data;
                    record.kind = 23;
                    flag = true;
                } catch (Exception e) {
                }
                break;
        }
        if (flag) {
            history.addElement(record);
            UndoableItemEdit undoableEdit = new UndoableItemEdit(history, record);
            undoManager.addEdit(undoableEdit);
        }
    }

    /**
     * Discards earlier hits, then counts hits among the layer items and the footprints. One hit
     * selects tool 398, several select 399, and none selects 1. Several hits clear the modified
     * flag selectAt sets for a single drawn item, so mode 399 waits for the picker (drags move no
     * drawn item until it chose one).
     */
    private int hitTest(double x, double y, double t) {
        // document and selection are rebuilt so that earlier picks never linger. selectAt fills
        // document, hitTestSelect fills selection, and their counts add up. Example: one path and
        // one footprint under the cursor give 2, which selects tool 399.
        int i = 0;
        document = new SymbolFile();
        selection = new Selection();
        i += FileUtil.selectAt(x, y, (Graphics2D) getGraphics(), t, this.itemsByLayer, document);
        if ((i += ComponentUtils.hitTestSelect(x, y, footprintData, selection)) == 1) {
            setTool(398);
        } else if (i > 1) {
            document.modified = false;
            setTool(399);
        } else {
            setTool(1);
        }
        return i;
    }

    /**
     * Makes a deep copy of fs1 the template, so that placing copies never changes the source
     * footprint, and enters mode 1000; if the copy fails, the template and mode stay as they were.
     */
    void loadFootprint(Footprint fs1) {
        try {
            this.currentFootprint = (Footprint) FileUtil.deepCopy(fs1);
            ComponentUtils.maxPinNumber(this.currentFootprint);
            state.mode = 1000;
        } catch (Exception e) {
        }
    }

    /**
     * Adds 90 degrees and wraps once above 360: 300 becomes 390 and then 30, while 270 gives
     * exactly 360, which stays. replicateComponent is then called with the new rotation.
     */
    static void rotateBy90(Footprint f) {
        double angle;
        if ((angle = f.rotation + 90.0) > 360.0) {
            angle -= 360.0;
        }
        double newAngle = angle;
        f.rotation = newAngle;
        ComponentUtils.replicateComponent(f);
    }

    // Rotates the footprint by an angle entered by the user.
    static void rotateByValue(Footprint f) {
        try {
            double value;
            // Only entries strictly between -360 and 360 are applied; a failed read is swallowed
            // and leaves the rotation unchanged.
            if ((value = FileUtil.readAngle()) > -360.0 && value < 360.0) {
                double angle;
                // One wrap keeps the sum within ±360: 300 plus 100 gives 40, and -200 plus -250
                // gives -90.
                if ((angle = f.rotation + value) > 360.0) {
                    angle -= 360.0;
                } else if (angle < -360.0) {
                    angle += 360.0;
                }
                f.rotation = angle;
                ComponentUtils.replicateComponent(f);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The first selected footprint whose first pad is selected gets an undo record (type 21)
     * before it moves. Mode 130 then routes further drags to translateComponent.
     */
    private void beginEdgeDrag(double x, double y) {
        // Because of the break, only the first footprint that qualifies is recorded and moved.
        for (int i = 0; i < this.selection.footprints.size(); i++) {
            Footprint footprint;
            if (((PadStack) (footprint = (Footprint) this.selection.footprints.get(i)).pads.get(0)).selected) {
                recordFootprintEdit(21, this.footprintData, footprint);
                setTool(130);
                ComponentUtils.translateComponent(footprint, x, y);
                break;
            }
        }
        // Layer items are snapshotted (type 11) before dragSelection changes them, so the drag
        // can be undone.
        if (this.document.modified) {
            recordEdit(11, FileUtil.selectedItem(this.itemsByLayer));
            FileUtil.dragSelection(x, y, this.document, this.state.gridHeight);
        }
    }

    /**
     * Writes x and y to the readouts. unitMode 0 divides by 1000 and prints the full double; other
     * modes divide by 25.4 and format with one decimal place. Example: x = 2540 shows 2.54 in mode
     * 0 and about 100 otherwise.
     */
    private void adjustEdgeDrag(double x, double y) {
        if (this.unitMode == 0) {
            x /= 1000.0;
            y /= 1000.0;
            this.xField.setText(Double.toString(x));
            this.yField.setText(Double.toString(y));
        } else {
            x /= 25.4;
            y /= 25.4;
            this.xField.setText(FileUtil.formatNumber(x, 1));
            this.yField.setText(FileUtil.formatNumber(y, 1));
        }
    }

    /**
     * Removes every footprint whose first pad is selected, recording each removal as type 23.
     * Footprints with no pads are kept. footprintData must be non-null.
     */
    final void deleteSelected() {
        ArrayList list = this.footprintData.footprints;
        for (int i = 0; i < list.size(); i++) {
            Footprint footprint;
            ArrayList pads;
            int j;
            if ((j = (pads = (footprint = (Footprint) list.get(i)).pads).size()) > 0
                    && ((PadStack) pads.get(0)).selected) {
                Footprint footprint1 = (Footprint) list.get(i);
                // i-- rechecks the slot that the next footprint shifts into. With [A, B] both
                // selected, A is removed, i returns to 0, and B is then removed as well.
                list.remove(i--);
                // The record is made after the removal but holds the removed footprint and its
                // data set.
                recordFootprintEdit(23, this.footprintData, footprint1);
            }
        }
    }

    @Override
    public final void mousePressed(MouseEvent me) {
        // Converts the screen point to model coordinates with y negated. Hit tests use these raw
        // values, while placement and the readouts use the grid-snapped x and y.
        double worldX = FileUtil.toModelX(me.getX(), state);
        double worldY = -FileUtil.toModelY(me.getY(), state);
        double x = FileUtil.snapToGrid(worldX, state.gridHeight);
        double y = FileUtil.snapToGrid(worldY, state.gridHeight);
        // The base class handles the press before the mode-specific handling below.
        handlePress(me);

        switch (state.mode) {
            case 1:
                if (me.getButton() == MouseEvent.BUTTON1) {
                    hitTest(worldX, worldY, state.tolerance);
                }
                break;
            // Mode 397 only switches to 399; no hit test runs on this press.
            case 397:
                state.mode = 399;
                break;
            case 398:
                if (me.getButton() == MouseEvent.BUTTON1) {
                    hitTest(worldX, worldY, state.tolerance);
                } else if (me.getButton() == MouseEvent.BUTTON3) {
                    int unit = this.unitMode;
                    MouseEvent event = me;
                    double pressY = worldY;
                    double pressX = worldX;
                    FootprintCanvas symbolCanvas2 = this;
                    if (symbolCanvas2.document.circles.size() > 0) {
                        symbolCanvas2.showCircleMenu(
                                (CircleShape) symbolCanvas2.document.circles.get(0),
                                event, unit);
                    } else if (symbolCanvas2.document.texts.size() > 0) {
                        symbolCanvas2.showArcMenu(
                                (ArcShape) symbolCanvas2.document.texts.get(0),
                                event, symbolCanvas2.unitMode);
                    } else if (symbolCanvas2.document.pins.size() > 0) {
                        symbolCanvas2.showTextMenu(
                                (TextItem) symbolCanvas2.document.pins.get(0),
                                event, symbolCanvas2.unitMode);
                    } else if (symbolCanvas2.document.gateArrays.size() > 0) {
                        PathItem path;
                        if ((path = (PathItem) symbolCanvas2.document.gateArrays.get(0)).width == 5) {
                            symbolCanvas2.showRegionMenu(path, event, symbolCanvas2.unitMode);
                        } else if (path.width == 4) {
                            symbolCanvas2.showRegionMenu(path, event, symbolCanvas2.unitMode);
                        } else if (path.width == 1) {
                            symbolCanvas2.showPolygonMenu(path, event, symbolCanvas2.unitMode);
                        }
                    } else {
                        FootprintData data = symbolCanvas2.footprintData;
                        Footprint footprint = (Footprint) symbolCanvas2.selection.footprints.get(0);
                        MouseEvent event2 = event;
                        FootprintCanvas symbolCanvas = symbolCanvas2;
                        Footprint footprint2 = footprint;
                        FootprintData data1 = data;
                        double menuY = pressY;
                        double menuX = pressX;
                        FootprintCanvas symbolCanvas1 = symbolCanvas2;
                        // The menu is rebuilt each time, so one listener bound to this footprint
                        // and data set serves all six entries.
                        symbolCanvas1.popupMenu2.removeAll();
                        ItemMenuListener menuListener1 = new ItemMenuListener(
                                symbolCanvas1, data1, footprint2, symbolCanvas);
                        JMenuItem menuItem1;
                        (menuItem1 = new JMenuItem("Properties")).addActionListener(menuListener1);
                        symbolCanvas1.popupMenu2.add(menuItem1);
                        JMenuItem menuItem2;
                        (menuItem2 = new JMenuItem("Edit Array")).addActionListener(menuListener1);
                        symbolCanvas1.popupMenu2.add(menuItem2);
                        JMenuItem menuItem3;
                        (menuItem3 = new JMenuItem("Rotate 90")).addActionListener(menuListener1);
                        symbolCanvas1.popupMenu2.add(menuItem3);
                        JMenuItem menuItem4;
                        (menuItem4 = new JMenuItem("Rotate value")).addActionListener(menuListener1);
                        symbolCanvas1.popupMenu2.add(menuItem4);
                        JMenuItem menuItem5;
                        (menuItem5 = new JMenuItem("Copy")).addActionListener(menuListener1);
                        symbolCanvas1.popupMenu2.add(menuItem5);
                        JMenuItem menuItem6;
                        (menuItem6 = new JMenuItem("Delete")).addActionListener(menuListener1);
                        symbolCanvas1.popupMenu2.add(menuItem6);
                        symbolCanvas1.popupMenu2.show(symbolCanvas1, event2.getX(), event2.getY());
                    }
                }
                break;
            case 399:
                // In mode 399 a left click picks again only until the picker has chosen, which
                // document.modified marks.
                if (me.getButton() == MouseEvent.BUTTON1 && !this.document.modified) {
                    hitTest(worldX, worldY, state.tolerance);
                } else if (me.getButton() == MouseEvent.BUTTON3) {
                    MouseEvent me1 = me;
                    FootprintCanvas symbolCanvas1 = this;
                    PropertiesDialog propertiesDialog;
                    // A throwaway owner frame parents the properties dialog and is disposed once
                    // setVisible returns.
                    JFrame owner = new JFrame();
                    (propertiesDialog = new PropertiesDialog(
                            owner, true, symbolCanvas1.document, symbolCanvas1.selection, symbolCanvas1, symbolCanvas1.state))
                            .setSize(100, 200);
                    propertiesDialog.setLocation(me1.getXOnScreen(), me1.getYOnScreen());
                    propertiesDialog.setVisible(true);
                    owner.dispose();
                }
                break;
            case 1000:
                if (me.getButton() == MouseEvent.BUTTON1) {
                    // A left click drops a deep copy of the template at the snapped point and
                    // records it as type 20, and the template stays for further placements. Any
                    // failure, such as a failed copy, abandons the placement silently.
                    try {
                        Footprint footprint;
                        ArrayList pads;
                        int j;
                        if ((j = (pads = (footprint = (Footprint) FileUtil.deepCopy(this.currentFootprint)).pads).size()) <= 0) {
                            pads.add(new PadStack());
                        }
                        PadStack pad = (PadStack) pads.get(0);
                        int i;
                        // The pin number follows the highest number in the data set for this pad's
                        // name. A result of -1 from maxNumberFor gives 0 here, which is raised to
                        // 1. Example: a highest number of 7 gives 8.
                        if ((i = ComponentUtils.maxNumberFor(this.footprintData, pad.name) + 1) == 0) {
                            i = 1;
                        }
                        pad.pinNumber = Integer.toString(i);
                        ComponentUtils.translateComponent(footprint, x, y);
                        this.footprintData.footprints.add(footprint);
                        recordFootprintEdit(20, this.footprintData, footprint);
                    } catch (Exception e) {
                    }
                } else if (me.getButton() == MouseEvent.BUTTON3) {
                    // A right click ends placement, going back to mode 1 with no template.
                    state.mode = 1;
                    this.currentFootprint = null;
                }
                break;
        }
        // The readouts show the snapped point after every press.
        adjustEdgeDrag(x, y);
        repaint();
        requestFocus();
    }

    @Override
    public final void mouseMoved(MouseEvent me) {
        double worldX = FileUtil.toModelX(me.getX(), state);
        double worldY = -FileUtil.toModelY(me.getY(), state);
        double x = FileUtil.snapToGrid(worldX, state.gridHeight);
        double y = FileUtil.snapToGrid(worldY, state.gridHeight);
        handleMove(me);

        switch (state.mode) {
            case 1000:
                // The template is not moved when it is null, as it is after Esc.
                if (null != this.currentFootprint) {
                    ComponentUtils.translateComponent(this.currentFootprint, x, y);
                }
                break;
        }
        adjustEdgeDrag(x, y);
        repaint();
        requestFocus();
    }

    @Override
    public final void mouseDragged(MouseEvent me) {
        double worldX = FileUtil.toModelX(me.getX(), state);
        double worldY = -FileUtil.toModelY(me.getY(), state);
        double x = FileUtil.snapToGrid(worldX, state.gridHeight);
        double y = FileUtil.snapToGrid(worldY, state.gridHeight);
        handleDrag(me);
        switch (state.mode) {
            // Mode 130 keeps moving the first selected footprint to the snapped point until
            // release.
            case 130:
                ComponentUtils.translateComponent((Footprint) this.selection.footprints.get(0), x, y);
                break;
            // In modes 398 and 399 the first drag starts the move through beginEdgeDrag.
            case 398:
                beginEdgeDrag(x, y);
                break;
            case 399:
                beginEdgeDrag(x, y);
                break;
        }
        adjustEdgeDrag(x, y);
        repaint();
        requestFocus();
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
    }

    @Override
    public final void mouseReleased(MouseEvent me) {
        handleRelease(me);
        repaint();
        switch (this.state.mode) {
            // Releasing ends a footprint move by returning to mode 1.
            case 130:
                this.state.mode = 1;
                break;
            case 399:
                // Once the picker has chosen an item, the multi-hit mode becomes single selection.
                if (document.modified) {
                    setTool(398);
                }
                break;
        }
        requestFocus();
    }

    @Override
    public final void mouseExited(MouseEvent me) {
    }

    @Override
    public final void keyPressed(KeyEvent ke) {
        int keyCode;

        // Esc drops every draft, the template and all picks, deselects all layer items, refreshes
        // the data set and returns to tool 1.
        if ((keyCode = ke.getKeyCode()) == 27) {
            // Esc key
            FootprintCanvas symbolCanvas1 = this;
            setTool(1);
            symbolCanvas1.draftArc = null;
            symbolCanvas1.draftCircle = null;
            symbolCanvas1.currentFootprint = null;
            symbolCanvas1.draftPolyline = null;
            symbolCanvas1.draftShape = null;
            symbolCanvas1.draftRectangle = null;
            symbolCanvas1.document = new SymbolFile();
            symbolCanvas1.selection = new Selection();
            FileUtil.setAllSelected(symbolCanvas1.itemsByLayer, false);
            FileUtil.refreshFootprint(symbolCanvas1.footprintData);
            symbolCanvas1.repaint();
            return;
        } else if (keyCode == 127) {
            // DEL key
            FootprintCanvas symbolCanvas1 = this;

            // Marked layer items are removed first; selected footprints are deleted only when no
            // item was removed.
            int deleted = removeMarkedItems();
            if (deleted > 0) {
            } else {
                symbolCanvas1.deleteSelected();
            }

            repaint();
            return;
        } else if (keyCode == 90 && ke.isControlDown()) {
            // Ctrl+Z Undo
            undo();
        } else if (keyCode == 89 && ke.isControlDown()) {
            // Ctrl+Y Redo
            redo();
        } else if (keyCode == 67 && ke.isControlDown()) {
            // Ctrl+C Copy
            FootprintCanvas symbolCanvas1 = this;

            // Ctrl+C passes the first picked item, checked as arc, circle, text and then path, to
            // its matching begin method. For a footprint, loadFootprint makes its deep copy the
            // placement template in mode 1000.
            if (document.texts.size() > 0) {
                symbolCanvas1.beginArcEdit((ArcShape) symbolCanvas1.document.texts.get(0));
            } else if (symbolCanvas1.document.circles.size() > 0) {
                symbolCanvas1.beginCircleEdit((CircleShape) symbolCanvas1.document.circles.get(0));
            } else if (symbolCanvas1.document.pins.size() > 0) {
                symbolCanvas1.setDraftText((TextItem) symbolCanvas1.document.pins.get(0));
            } else if (symbolCanvas1.document.gateArrays.size() > 0) {
                symbolCanvas1.beginPolygonEdit((PathItem) symbolCanvas1.document.gateArrays.get(0));
            } else if (symbolCanvas1.selection.footprints.size() > 0) {
                symbolCanvas1.loadFootprint((Footprint) symbolCanvas1.selection.footprints.get(0));
            }

            repaint();
            return;
        } else if (keyCode == 82 && ke.isControlDown()) {
            // Ctrl+R Rotate
            FootprintCanvas symbolCanvas1 = this;
            // Ctrl+R turns the first picked item by 90 degrees. A text's rotation wraps above 360
            // as in rotateBy90, and a path is snapshotted as type 11 first so that the turn can be
            // undone.
            if (document.texts.size() > 0) {
                FileUtil.rotateArc((ArcShape) symbolCanvas1.document.texts.get(0), 90.0);
            } else if (symbolCanvas1.document.pins.size() > 0) {
                double rotation;
                if ((rotation = ((TextItem) symbolCanvas1.document.pins.get(0)).getRotation() + 90.0) > 360.0) {
                    rotation -= 360.0;
                }
                ((TextItem) symbolCanvas1.document.pins.get(0)).setRotation(rotation);
            } else if (symbolCanvas1.document.gateArrays.size() > 0) {
                PathItem polyline = (PathItem) symbolCanvas1.document.gateArrays.get(0);
                symbolCanvas1.recordEdit(11, polyline);
                FileUtil.rotatePath(polyline, 90.0);
            } else if (symbolCanvas1.selection.footprints.size() > 0) {
                rotateBy90((Footprint) symbolCanvas1.selection.footprints.get(0));
            }
            repaint();
            return;
        } else if (keyCode == 112) {
            FootprintCanvas symbolCanvas2 = this;

            if (state.step == 3) {
                editCursor = getCursor();
                switchTool(4);
            } else {
                switchTool(3);
            }
        } else {
            // Other keys return without repainting.
            return;
        }
        repaint();
    }

    @Override
    public final void keyReleased(KeyEvent event) {
    }

    @Override
    public final void keyTyped(KeyEvent event) {
    }
}
