/*
 * Implements the canvas of a symbol editor, where the user places, selects, drags, lengthens,
 * renumbers and deletes the pins and labels of one component symbol and the shapes on its layers.
 * Each mouse handler turns the screen point into model coordinates, negating Y so that it grows
 * upward, and snaps a copy of the point to the grid. It then branches on state.mode. selectInArea,
 * setTool and the drag cases move the panel between modes 1, 34, 398, 399, 101–103 and 510–513.
 * The handlers share several fields: selection holds the pins and text entries that were hit,
 * document holds the shape hits from FileUtil, pendingElement is the pin being placed, and
 * renumberStart is where the search for the next free pin number begins. Every pin or text change
 * goes through recordEdit first, so that undo and redo can restore the earlier state.
 */
package cytavel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import common.ArcShape;
import common.CircleShape;
import common.DrawItem;
import common.FileUtil;
import common.PathItem;
import common.SymbolFile;
import common.TextItem;

/**
 * Symbol editor canvas. state.mode selects the behavior of mouse and key events; setTool
 * switches between these modes.
 */
public final class SchematicPanel extends common.DrawingPanel implements KeyListener
{
    /**
     * One popup serves every context menu built in this class; each builder here calls removeAll
     * before adding items, so entries from an earlier menu never stay behind.
     */
    private JPopupMenu popupMenu4 = new JPopupMenu();
    /**
     * The pin that follows the cursor in mode 34. It is a deep copy and belongs to no gate until a
     * left click adds it; paint draws it on top of each layer in that layer's colour.
     */
    Pin pendingElement = null;
    /**
     * The number that assignNumber found free most recently. The next search starts here instead
     * of at zero, except in beginPlacement, which restarts at 1.
     */
    int renumberStart = 0;
    /**
     * The gate being edited: placed pins go into its shapes, and setSchematic and startAction
     * point itemsByLayer at its properties.
     */
    SymbolItem symbolItem = new SymbolItem();
    /**
     * The whole symbol. All of its units are searched for pin hits, for number uniqueness and on
     * delete; paint stops after the board when this is null.
     */
    public ComponentSymbol schematic = new ComponentSymbol();
    /**
     * The polygons list holds Pin objects; the texts, rectangles, pins, arcs and lines lists hold
     * SymbolEntry records, each pairing a TextItem with its pin or shape. selectInArea and
     * selectAll replace this object instead of clearing it.
     */
    SymbolLists selection = new SymbolLists();
    public boolean snapEnabled = true;
    /** Set by the property panel's value box; painting reads the symbol's own flags. */
    public boolean showValue = true;
    /** Sheet setup text read by the symbol dialog's preview. */
    public String sheetSetup = "";
    /**
     * These placeholders are replaced by the constructor arguments; mouseMoved writes the snapped
     * cursor coordinates into them.
     */
    private JTextField xField = new JTextField();
    private JTextField yField = new JTextField();

    /**
     * Builds the variant whose mouse wheel zooms and whose canvas listens to edits of the name
     * field.
     */
    public SchematicPanel(JTextField xFieldIn, JTextField yFieldIn, JTextField unitsField, JTextField nameField)
    {
        super();
        JTextField localFilenameField = new JTextField();

        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addMouseWheelListener(new ZoomWheelListener(this));
        this.addKeyListener(this);
        // The panel must be made focusable before requestFocus, or it can never take focus and
        // keyPressed would never run.
        this.setFocusable(true);
        this.requestFocus();
        // A fixed page of 1000 by 1000 model units.
        this.state.pageWidth = 1000.0d;
        this.state.pageHeight = 1000.0d;
        // The layer list that paint walks and that startAction searches by name.
        this.items = FileUtil.symbolLayerList();
        // Mode 0: a canvas in mil, whose shape menus switch between the layers 6 to 9.
        this.mode = 0;
        this.xField = xFieldIn;
        this.yField = yFieldIn;
        // Each edit of the name field notifies the canvas through CanvasDocumentListener.
        nameField.getDocument().addDocumentListener(new CanvasDocumentListener(this));
    }
    
    /**
     * Builds the variant whose mouse wheel scrolls instead of zooming; it attaches no name-field
     * listener.
     */
    public SchematicPanel(JTextField xFieldIn, JTextField yFieldIn)
    {
        super();
        JTextField localFilenameField = new JTextField();

        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addMouseWheelListener(new ScrollWheelListener(this));
        this.addKeyListener(this);
        this.setFocusable(true);
        this.requestFocus();
        this.state.pageWidth = 1000.0d;
        this.state.pageHeight = 1000.0d;
        this.items = FileUtil.symbolLayerList();
        this.mode = 0;
        this.xField = xFieldIn;
        this.yField = yFieldIn;
    }
    
    @Override
    public final void paint(final Graphics g)
    {
        // The background is painted through super.paintComponent, then the board, then the layers
        // and the pending pin on top.
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        final AffineTransform originalTransform = new AffineTransform();

        this.paintBoard(g2d);
        final int size = this.items.size();
        // The value held in state.tolerance is passed as the zoom for label painting.
        final double zoom = this.state.tolerance;

        // With no symbol bound, the per-layer items are emptied and nothing beyond the board is
        // drawn.
        if(this.schematic == null)
        {
            this.itemsByLayer.clear();

            return;
        }

        // Layers are painted from last to first, so the first entry in items ends up on top. For
        // example, a list A, B, C is drawn C, then B, then A.
        for(int i = size - 1; i >= 0; --i)
        {
            final DrawItem item = (DrawItem) this.items.get(i);

            if(item.visible)
            {
                FileUtil.paintItem(g2d, item, this.schematic, zoom);
            }

            // The pending pin is drawn inside the layer loop, so each of its parts takes the
            // matching layer's colour and depth: code 2 draws its outline, code 4 its name label
            // and code 3 its number label.
            if (this.pendingElement != null)
            {
                Pin pin = this.pendingElement;
                double zoomFactor = zoom;
                DrawItem drawItem = item;
                Graphics2D graphics = g2d;

                if (drawItem.code == 2)
                {
                    graphics.setColor(drawItem.color);
                    graphics.draw(FileUtil.pinShape(pin));
                }
                else if (drawItem.code == 4)
                {
                    // Translates by (x, -y) because model Y points up and screen Y points down.
                    // The label is drawn relative to the pin's origin, and the translation is
                    // undone right after so later layers are not shifted.
                    graphics.translate(pin.getX(), -pin.getY());
                    graphics.setColor(drawItem.color);
                    FileUtil.paintLabel(graphics, drawItem, pin.pinName, zoomFactor);
                    graphics.translate(-pin.getX(), pin.getY());
                }
                else if (drawItem.code == 3)
                {
                    graphics.translate(pin.getX(), -pin.getY());
                    graphics.setColor(drawItem.color);
                    FileUtil.paintLabel(graphics, drawItem, pin.pinNumber, zoomFactor);
                    graphics.translate(-pin.getX(), pin.getY());
                }
            }
        }
    }

    @Override
    public final void toggleFocus()
    {

    }

    /**
     * Hit-tests one model point against the layer shapes, the symbol text and every shown pin, and
     * marks what it hits. It then picks the next mode from the total count: one hit gives 398
     * (single edit), more gives 399 (group) and none gives 1. The count is returned.
     */
    private int selectInArea(final double x, final double y, final double zoom)
    {
        // Fresh document and selection objects ensure hits from an earlier click never carry into
        // this one.
        this.document = new SymbolFile();
        this.selection = new SymbolLists();

        // getGraphics can return null while the panel is not displayable; the dispose below is
        // guarded for that.
        final Graphics2D g2d = (Graphics2D) this.getGraphics();
        int count = 0;
        // selectAt puts the shape hits into document and returns how many there were.
        count += FileUtil.selectAt(x, y, g2d, zoom, this.itemsByLayer, this.document);

        if(this.schematic != null)
        {
            int pinCount = 0;
            final ArrayList units = this.schematic.units;

            for(int size = units.size(), i = 0; i < size; ++i)
            {
                final SymbolGroup symbolGroup = (SymbolGroup) units.get(i);
                final ArrayList items = symbolGroup.items;

                for(int j = 0; j < items.size(); ++j)
                {
                    final SymbolItem symbolItem = (SymbolItem) items.get(j);

                    // Only pins of items with showName set are tested; pins of other items keep
                    // whatever selected flag they already had.
                    if(symbolItem.showName)
                    {
                        final ArrayList shapes = symbolItem.shapes;

                        for(int k = 0; k < shapes.size(); ++k)
                        {
                            final Pin pin = (Pin) shapes.get(k);
                            double maxX = 0.0d;
                            double maxY = 0.0d;
                            double minX = 0.0d;
                            double minY = 0.0d;
                            final double pinX = pin.getX();
                            final double pinY = pin.getY();
                            final double length = pin.getLength();
                            final int direction = pin.getNumber();
                            // hit box along the pin, 4.5 screen pixels to either side
                            final double halfWidth = 4.5d / zoom;

                            // The direction code from getNumber sets where the pin extends from
                            // its origin: 0 toward +X, 1 toward −X, 2 toward −Y, 3 toward +Y. For
                            // example, a pin at (100, 50) with length 30 and direction 0 at zoom 1
                            // gets a box from x 100 to 130 and y 45.5 to 54.5.
                            if(direction == 0)
                            {
                                maxX = pinX + length;
                                maxY = pinY + halfWidth;
                                minX = pinX;
                                minY = pinY - halfWidth;
                            }
                            else if(direction == 1)
                            {
                                maxX = pinX;
                                maxY = pinY + halfWidth;
                                minX = pinX - length;
                                minY = pinY - halfWidth;
                            }
                            else if(direction == 2)
                            {
                                maxX = pinX + halfWidth;
                                maxY = pinY;
                                minX = pinX - halfWidth;
                                minY = pinY - length;
                            }
                            else if(direction == 3)
                            {
                                maxX = pinX + halfWidth;
                                maxY = pinY + length;
                                minX = pinX - halfWidth;
                                minY = pinY;
                            }

                            // The comparisons are strict, so a point exactly on the box edge
                            // misses. A pin whose direction is not 0 to 3 keeps an all-zero box
                            // and cannot be hit.
                            if(x < maxX && minX < x && y < maxY && minY < y)
                            {
                                this.selection.polygons.add(pin);
                                pin.selected = true;
                                ++pinCount;
                            }
                            else
                            {
                                pin.selected = false;
                            }
                        }
                    }
                }
            }

            // selectSymbol adds the count of symbol text hits, which it puts into selection.
            count += pinCount + FileUtil.selectSymbol(g2d, x, y, this.schematic, this.selection);
        }

        if(g2d != null)
            g2d.dispose();

        if(count == 1)
            this.setTool(398);
        else if(count > 1)
        {
            // several hits wait for the picker, whatever selectAt marked for a single shape
            this.document.modified = false;
            this.setTool(399);
        }
        else
            this.setTool(1);

        return count;
    }
    
    private void showSelectionMenu(final SymbolLists symbolLists, final MouseEvent e)
    {
        // Clears entries left from any earlier menu before building this one.
        this.popupMenu4.removeAll();
        // A single listener, built for the given lists, handles all three entries.
        final SelectionEditListener selectionEditListener = new SelectionEditListener(this, symbolLists);
        final JMenuItem menuItem2 = new JMenuItem("Text size");
        menuItem2.addActionListener(selectionEditListener);
        this.popupMenu4.add(menuItem2);
        final JMenuItem menuItem3 = new JMenuItem("Change Text");
        menuItem3.addActionListener(selectionEditListener);
        this.popupMenu4.add(menuItem3);
        final JMenuItem menuItem4 = new JMenuItem("Rotate 90");
        menuItem4.addActionListener(selectionEditListener);
        this.popupMenu4.add(menuItem4);
        this.popupMenu4.show(this, e.getX(), e.getY());
    }

    /**
     * Returns true when the text is one of the labels owned by the first item of some unit: its
     * attribute, part or value label, or the name or number label of one of its pins. The
     * comparison uses equals. mouseDragged treats false as a label of a child gate and refuses to
     * move it.
     */
    private boolean isReferenced(final TextItem textItem)
    {
        final ArrayList units = this.schematic.units;

        for(int size = units.size(), i = 0; i < size; ++i)
        {
            final SymbolGroup symbolGroup = (SymbolGroup) units.get(i);

            // Units with no items are skipped; only item 0 of each unit is checked.
            if(symbolGroup.items.size() > 0)
            {
                final SymbolItem symbolItem = (SymbolItem) symbolGroup.items.get(0);

                if(symbolItem.attributeLabel.equals(textItem))
                {
                    return true;
                }
                if(symbolItem.partLabel.equals(textItem))
                {
                    return true;
                }
                if(symbolItem.valueLabel.equals(textItem))
                {
                    return true;
                }
                final ArrayList shapes = symbolItem.shapes;

                for(int j = 0; j < shapes.size(); ++j)
                {
                    final Pin pin = (Pin) shapes.get(j);

                    if(pin.pinName.equals(textItem))
                    {
                        return true;
                    }
                    if(pin.pinNumber.equals(textItem))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the editor to mode 1 and phase 3 and restores the cursor. It drops every draft shape
     * and the shape hits, and deselects all per-layer items. It leaves selection and
     * pendingElement as they are, which is why a right click in mode 34 clears pendingElement
     * itself before calling this.
     */
    public final void reset()
    {
        this.setTool(1);
        this.setPhase(3);
        this.setCursor(null);
        this.draftArc = null;
        this.draftCircle = null;
        this.draftPolyline = null;
        this.draftShape = null;
        this.draftRectangle = null;
        this.document = new SymbolFile();
        FileUtil.setAllSelected(this.itemsByLayer, false);
        this.repaint();
    }

    /**
     * Selects every shape of the shown gate and all its pins; a drag then moves them all.
     */
    public final void selectAll()
    {
        // Marks every shape of the current gate's layers through itemsByLayer.
        FileUtil.setAllSelected(this.itemsByLayer, true);
        this.selection = new SymbolLists();
        // Only pins of the current gate are collected; pins of other gates in the symbol are left
        // unselected.
        final ArrayList shapes = this.symbolItem.shapes;

        for(int i = 0; i < shapes.size(); ++i)
        {
            final Pin pin = (Pin) shapes.get(i);
            pin.selected = true;
            this.selection.polygons.add(pin);
        }
        this.setTool(399);
    }

    /**
     * Prepares a drawing tool. It points itemsByLayer at the current gate's properties, makes the
     * first layer whose name equals s the current layer, and, for tool 25, starts a draft path.
     * When s is null or matches no layer name, currentLayer keeps its earlier value.
     */
    public final void startAction(final int n, final String s)
    {
        this.itemsByLayer = this.symbolItem.properties;

        if(s != null)
        {
            for(int i = 0; i < this.items.size(); ++i)
            {
                final DrawItem item = (DrawItem) this.items.get(i);

                if(item.name.equals(s))
                {
                    this.currentLayer = item.code;

                    break;
                }
            }
        }

        // The draft path gets width 5; a path of that width later opens the region menu on right
        // click in mode 398.
        if(n == 25)
        {
            (this.draftShape = new PathItem()).width = 5;
        }

        this.setTool(n);
    }

    /**
     * Binds the symbol and the gate being edited. The gate's properties list becomes the per-layer
     * item list that hit tests and selection work on.
     */
    public final void setSchematic(final ComponentSymbol componentSymbol, final SymbolItem symbolItem)
    {
        this.schematic = componentSymbol;
        this.symbolItem = symbolItem;
        this.itemsByLayer = symbolItem.properties;
    }

    /**
     * Starts placing a copy of the given pin. The deep copy keeps later moves from touching the
     * source pin. reset must run before setTool, since reset switches to tool 1. Numbering
     * restarts at 1, so the copy gets the lowest free number. If copying throws, nothing changes
     * and no placement starts.
     */
    private void beginPlacement(final Pin pendingElement)
    {
        try
        {
            this.pendingElement = (Pin) FileUtil.deepCopy(pendingElement);
            this.reset();
            this.assignNumber(this.pendingElement, this.pendingElement.numberPrefix, 1);
            this.setTool(34);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Treats the first item of each unit as the master. Every other item is given the master's
     * properties list by reference, and deep copies of the master pins it does not yet have,
     * matched by index. For example, a master with 5 pins and a copy with 3 gets copies of pins 3
     * and 4, each renumbered from renumberStart. Pins a copy already has are neither updated nor
     * removed.
     */
    public final void syncGateCopies()
    {
        final ArrayList units = this.schematic.units;

        for(int size = units.size(), i = 0; i < size; ++i)
        {
            final SymbolGroup symbolGroup = (SymbolGroup) units.get(i);
            final ArrayList items = symbolGroup.items;

            if(items.size() > 0)
            {
                final SymbolItem symbolItem = (SymbolItem) items.get(0);
                final ArrayList shapes = symbolItem.shapes;

                for(int j = 1; j < items.size(); ++j)
                {
                    final SymbolItem symbolItem2 = (SymbolItem) items.get(j);
                    symbolItem2.properties = symbolItem.properties;
                    final ArrayList shapes2 = symbolItem2.shapes;

                    // The loop starts at the copy's own pin count, so it only appends the master's
                    // trailing pins.
                    for(int k = shapes2.size(); k < shapes.size(); ++k)
                    {
                        try
                        {
                            final Pin pin = (Pin) FileUtil.deepCopy(shapes.get(k));
                            this.assignNumber(pin, pin.numberPrefix, this.renumberStart);
                            shapes2.add(pin);
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an undo entry for a text edit (kinds 200–202, element is a SymbolEntry) or a pin edit
     * (kinds 50–52, element is a Pin). In this class, 50 is used on placement, 51 on delete and 52
     * before a change or move. The snapshot is a deep copy of the object's current state, so
     * callers must record before they mutate. An unknown kind or a failed copy records nothing.
     */
    public final void recordEdit(final int n, final ArrayList pins, final Object element)
    {
        final UndoEntry e = new UndoEntry();
        e.layer = this.currentLayer;
        boolean b = false;

        switch(n)
        {
            case 200:
            {
                try
                {
                    // The deep copy comes first; if it throws, b stays false and no half-filled
                    // entry reaches the history.
                    e.snapshot = (TextItem) FileUtil.deepCopy(((SymbolEntry) element).text);
                    final SymbolEntry symbolEntry = (SymbolEntry) element;
                    e.target = symbolEntry.text;
                    e.shape = symbolEntry.shape;
                    e.kind = 200;
                    b = true;
                }
                catch (Exception ex)
                {
                }

                break;
            }
            case 201:
            {
                try
                {
                    e.snapshot = (TextItem) FileUtil.deepCopy(((SymbolEntry) element).text);
                    final SymbolEntry symbolEntry = (SymbolEntry) element;
                    e.target = symbolEntry.text;
                    e.shape = symbolEntry.shape;
                    e.kind = 201;
                    b = true;
                }
                catch (Exception ex)
                {
                }

                break;
            }
            case 202:
            {
                try
                {
                    e.snapshot = (TextItem) FileUtil.deepCopy(((SymbolEntry) element).text);
                    final SymbolEntry symbolEntry = (SymbolEntry) element;
                    e.target = symbolEntry.text;
                    e.shape = symbolEntry.shape;
                    e.kind = 202;
                    b = true;
                }
                catch (Exception ex)
                {
                }

                break;
            }
            case 50:
            {
                try
                {
                    e.snapshot = (Pin) FileUtil.deepCopy((Pin) element);
                    e.target = element;
                    e.pins = pins;
                    e.kind = 50;
                    b = true;
                }
                catch (Exception ex)
                {
                }

                break;
            }
            case 51:
            {
                try
                {
                    e.snapshot = (Pin) FileUtil.deepCopy((Pin) element);
                    e.target = element;
                    e.pins = pins;
                    e.kind = 51;
                    b = true;
                }
                catch (Exception ex)
                {
                }

                break;
            }
            case 52:
            {
                try
                {
                    e.snapshot = (Pin) FileUtil.deepCopy((Pin) element);
                    e.target = element;
                    e.pins = pins;
                    e.kind = 52;
                    b = true;
                }
                catch (Exception ex)
                {
                }

                break;
            }
        }

        if(b)
        {
            // The entry goes into history and is also wrapped as an undoable edit, so undoManager
            // and history stay in step.
            this.history.addElement(e);
            final SymbolUndoableEdit editToBeUndone = new SymbolUndoableEdit(this.history, e);
            this.undoManager.addEdit(editToBeUndone);
        }
    }

    /**
     * Moves a group selection to the cursor point (n, n2). dragSelection moves the shapes in
     * symbolFile using the grid height. Selected text entries with mirrorX set, and selected pins,
     * are then placed at the cursor point itself, not shifted by an offset; text positions are
     * truncated to int.
     */
    private void moveItems(final SymbolFile symbolFile, final double n, final double n2)
    {
        FileUtil.dragSelection(n, n2, symbolFile, this.state.gridHeight);

        for(int i = 0; i < this.selection.pins.size(); ++i)
        {
            final TextItem text = ((SymbolEntry) this.selection.pins.get(i)).text;

            if(text.mirrorX)
            {
                text.setPosition((int)n, (int)n2);
            }
        }

        for(int j = 0; j < this.selection.lines.size(); ++j)
        {
            final TextItem text2 = ((SymbolEntry) this.selection.lines.get(j)).text;

            if(text2.mirrorX)
            {
                text2.setPosition((int)n, (int)n2);
            }
        }

        for(int k = 0; k < this.selection.arcs.size(); ++k)
        {
            final TextItem text3 = ((SymbolEntry) this.selection.arcs.get(k)).text;

            if(text3.mirrorX)
            {
                text3.setPosition((int)n, (int)n2);
            }
        }

        for (int l = 0; l < this.selection.polygons.size(); ++l)
        {
            final Pin pin = (Pin) this.selection.polygons.get(l);

            // A pin stays in polygons even after it is deselected, so the selected flag is checked
            // again here.
            if (pin.selected)
            {
                pin.setPosition(n, n2);
            }
        }
    }

    /**
     * Searches n from the given start up to 4999 for the first number where prefix + n is not used
     * anywhere in the symbol, then stores n as the suffix, sets the label to s plus n, and saves n
     * in the field renumberStart. For example, with numbers 1 to 3 in use and start 1, the pin
     * gets 4. No free number below 5000 leaves the pin unchanged. The parameter hides the field of
     * the same name, which is reached through this.
     */
    public final void assignNumber(final Pin pin, final String s, final int renumberStart)
    {
        for(int n = renumberStart; n < 5000; ++n)
        {
            if(!FileUtil.hasPinNumber(this.schematic, pin.numberPrefix + Integer.toString(n)))
            {
                pin.numberSuffix = Integer.toString(n);
                pin.pinNumber.setText(s + pin.numberSuffix);
                // n itself is stored, not n + 1. Once the numbered pin is added, the next search
                // tests n again, finds it taken and moves on.
                this.renumberStart = n;
                break;
            }
        }
    }

    @Override
    public final void mouseClicked(final MouseEvent mouseEvent)
    {
    }

    @Override
    public final void mousePressed(final MouseEvent me)
    {
        // Model Y is negated so it grows upward; the snapped copies are used for placement, the
        // raw values for hit tests.
        final double modelX = FileUtil.toModelX(me.getX(), this.state);
        final double negative = -FileUtil.toModelY(me.getY(), this.state);
        final double snapped_X = FileUtil.snapToGrid(modelX, this.state.gridHeight);
        final double snapped_Y = FileUtil.snapToGrid(negative, this.state.gridHeight);
        
        // The shared press handling in the base class runs before the mode-specific branch below.
        this.handlePress(me);

        switch (this.state.mode)
        {
            // Mode 1: a left click hit-tests at the raw point and sets the next mode from the
            // result.
            case 1:
                if (me.getButton() != 1)
                    break;

                this.selectInArea(modelX, negative, this.state.tolerance);
            break;

            // Mode 513 (pin length following the cursor) ends on any press and keeps the current
            // length.
            case 513:
                this.setTool(1);
            break;

            // In mode 399, a left click with document.modified unset selects again. A right click
            // opens the picker dialog at the screen point, and its temporary owner frame is
            // disposed once setVisible returns. A left press while modified is set does nothing
            // here, leaving the drag to move the group.
            case 399:
                if (me.getButton() != 1 || this.document.modified)
                {
                    if (me.getButton() == 3)
                    {
                        final JFrame owner = new JFrame();
                        final SymbolPickerDialog dialog = new SymbolPickerDialog(owner, true, this.document, this.selection, this, this.state);
                        dialog.setSize(100, 200);
                        dialog.setLocation(me.getXOnScreen(), me.getYOnScreen());
                        dialog.setVisible(true);
                        owner.dispose();
                    }
                    break;
                }
                
                this.selectInArea(modelX, negative, this.state.tolerance);
            break;
            
            // Mode 34 places the pending pin on a left click. The pin is snapped, the gate copies
            // are synced (before the add, so this pin reaches them on a later sync), the pin is
            // added to the current gate and recorded as kind 50. A fresh copy with the next free
            // number then becomes the new pendingElement, so the pin just placed is not moved by
            // later mouse motion.
            case 34:
            {
                if (me.getButton() == 1)
                {
                    this.pendingElement.setPosition(snapped_X, snapped_Y);
                    this.syncGateCopies();
                    this.symbolItem.shapes.add(this.pendingElement);
                    this.recordEdit(50, this.symbolItem.shapes, this.pendingElement);

                    try
                    {
                        this.pendingElement = (Pin) FileUtil.deepCopy(this.pendingElement);
                        this.assignNumber(this.pendingElement, this.pendingElement.numberPrefix, this.renumberStart);
                    }
                    catch (Exception ex)
                    {
                    }
                    break;
                }

                // A right click cancels placement: the pending pin is dropped and the editor is
                // reset.
                if (me.getButton() == 3)
                {
                    this.pendingElement = null;
                    this.reset();
                }
            }
            break;
            
            // Mode 397 switches straight to 399 by setting the mode, without calling setTool.
            case 397:
                this.state.mode = 399;
            break;
                
            // In mode 398, a left click selects again. A right click opens a single menu for the
            // first non-empty list, in this order: document circles, texts (cast to ArcShape),
            // pins (cast to TextItem) and gateArrays, then the selected pins, texts, rectangles,
            // pins, arcs and lines.
            case 398:

                if (me.getButton() == 1)
                {
                    this.selectInArea(modelX, negative, this.state.tolerance);
                    break;
                }
                
                if (me.getButton() == 3)
                {
                    if (this.document.circles.size() > 0)
                    {
                        this.showCircleMenu((CircleShape) this.document.circles.get(0), me, this.unitMode);
                        break;
                    }

                    if (this.document.texts.size() > 0)
                    {
                        this.showArcMenu((ArcShape) this.document.texts.get(0), me, this.unitMode);
                        break;
                    }
                    
                    if (this.document.pins.size() > 0)
                    {
                        this.showTextMenu((TextItem) this.document.pins.get(0), me, this.unitMode);
                        break;
                    }

                    // The path width picks the menu: 5 or 4 opens the region menu, 1 opens the
                    // polygon menu. Any other width opens nothing, but it still ends the search,
                    // so the selection lists below are not consulted.
                    if (this.document.gateArrays.size() > 0)
                    {
                        final PathItem pathItem = (PathItem) this.document.gateArrays.get(0);

                        if (pathItem.width == 5)
                        {
                            this.showRegionMenu(pathItem, me, this.unitMode);
                            break;
                        }

                        if (pathItem.width == 4)
                        {
                            this.showRegionMenu(pathItem, me, this.unitMode);
                            break;
                        }
                        
                        if (pathItem.width == 1)
                        {
                            this.showPolygonMenu(pathItem, me, this.unitMode);
                        }
                        break;
                    }

                    if (this.selection.polygons.size() > 0)
                    {
                        final Pin pin2 = (Pin) this.selection.polygons.get(0);
                        this.popupMenu4.removeAll();
                        
                        // The listener gets the pin and the press event; every entry of the pin
                        // menu shares it.
                        final PinMenuListener pinMenuListener = new PinMenuListener(this, pin2, me);
                        final JMenuItem menuItem = new JMenuItem("Set length");
                        menuItem.addActionListener(pinMenuListener);
                        this.popupMenu4.add(menuItem);

                        final JMenuItem menuItem2 = new JMenuItem("Set type");
                        menuItem2.addActionListener(pinMenuListener);
                        this.popupMenu4.add(menuItem2);

                        final JMenuItem menuItem3 = new JMenuItem("Set Pin Name");
                        menuItem3.addActionListener(pinMenuListener);
                        this.popupMenu4.add(menuItem3);

                        final JMenuItem menuItem4 = new JMenuItem("Set Pin No");
                        menuItem4.addActionListener(pinMenuListener);
                        this.popupMenu4.add(menuItem4);

                        final JMenuItem menuItem5 = new JMenuItem("Extend length");
                        menuItem5.addActionListener(pinMenuListener);
                        this.popupMenu4.add(menuItem5);

                        final JMenuItem menuItem6 = new JMenuItem("Copy");
                        menuItem6.addActionListener(pinMenuListener);
                        this.popupMenu4.add(menuItem6);

                        final JMenuItem menuItem7 = new JMenuItem("Delete");
                        menuItem7.addActionListener(pinMenuListener);
                        this.popupMenu4.add(menuItem7);
                        this.popupMenu4.show(this, me.getX(), me.getY());
                        break;
                    }

                    if (this.selection.texts.size() > 0)
                    {
                        final SymbolEntry symbolEntry = (SymbolEntry) this.selection.texts.get(0);
                        this.popupMenu4.removeAll();
                        final SymbolTextEditListener symbolTextEditListener = new SymbolTextEditListener(this, symbolEntry);
                        final JMenuItem menuItem8 = new JMenuItem("Text size");
                        menuItem8.addActionListener(symbolTextEditListener);
                        this.popupMenu4.add(menuItem8);
                        final JMenuItem menuItem9 = new JMenuItem("Change Text");
                        menuItem9.addActionListener(symbolTextEditListener);
                        this.popupMenu4.add(menuItem9);
                        final JMenuItem menuItem10 = new JMenuItem("Rotate 90");
                        menuItem10.addActionListener(symbolTextEditListener);
                        this.popupMenu4.add(menuItem10);
                        this.popupMenu4.add(menuItem10);
                        this.popupMenu4.show(this, me.getX(), me.getY());

                        // A popup's show returns at once, so this refresh runs when the menu
                        // opens, before any entry is chosen.
                        if (this.schematic != null)
                        {
                            FileUtil.updateSymbol(this.schematic);
                        }
                        break;
                    }

                    if (this.selection.rectangles.size() > 0)
                    {
                        // A rectangles entry carries the pin its label belongs to; renumbering and
                        // resizing act on that pin.
                        final Pin pin3 = ((SymbolEntry) this.selection.rectangles.get(0)).pin;
                        this.popupMenu4.removeAll();
                        final PinEditListener pinEditListener = new PinEditListener(this, pin3);
                        final JMenuItem menuItem11 = new JMenuItem("Re-number");
                        menuItem11.addActionListener(pinEditListener);
                        this.popupMenu4.add(menuItem11);
                        final JMenuItem menuItem12 = new JMenuItem("Change text size");
                        menuItem12.addActionListener(pinEditListener);
                        this.popupMenu4.add(menuItem12);
                        this.popupMenu4.show(this, me.getX(), me.getY());

                        if (this.schematic != null)
                        {
                            FileUtil.updateSymbol(this.schematic);
                        }
                        break;
                    }

                    if (this.selection.pins.size() > 0)
                    {
                        this.showSelectionMenu(this.selection, me);
                        break;
                    }
                    
                    if (this.selection.arcs.size() > 0)
                    {
                        this.showSelectionMenu(this.selection, me);
                        break;
                    }
                    
                    if (this.selection.lines.size() > 0)
                    {
                        this.showSelectionMenu(this.selection, me);
                    }
                    break;
                }
            break;
        }

        // Repaints and takes focus back after every press, so keyboard shortcuts keep working
        // after a menu or dialog held focus.
        this.repaint();
        this.setFocusable(true);
        this.requestFocus();
    }

    /**
     * Ends the drag modes: the text drags 101–103 and the pin and label drags 510–512 return to
     * 398. After a pin or label drag the symbol is refreshed. In mode 399 a release switches to
     * 398 only when document.modified is set.
     */
    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
        final double modelX = FileUtil.toModelX(mouseEvent.getX(), this.state);
        final double negative = -FileUtil.toModelY(mouseEvent.getY(), this.state);
        final double snapped_X = FileUtil.snapToGrid(modelX, this.state.gridHeight);
        final double snapped_Y = FileUtil.snapToGrid(negative, this.state.gridHeight);
        
        this.handleRelease(mouseEvent);

        switch (state.mode) {
            case 101:
                this.setTool(398);
                break;

            case 102:
                this.setTool(398);
                break;

            case 103:
                this.setTool(398);
                break;

            case 510:
                this.setTool(398);
                ((Pin) this.selection.polygons.get(0)).setPosition(snapped_X, snapped_Y);
                FileUtil.updateSymbol(this.schematic);
                break;

            case 511:
                this.setTool(398);
                FileUtil.updateSymbol(this.schematic);
                break;

            case 512:
                this.setTool(398);
                FileUtil.updateSymbol(this.schematic);
                break;

            case 399:
                if (this.document.modified)
                {
                    this.setTool(398);
                }
                break;
        }

        this.repaint();
        this.setFocusable(true);
        this.requestFocus();
    }

    /**
     * Updates whatever follows the cursor, then shows the snapped coordinates in the two text
     * fields.
     */
    @Override
    public final void mouseMoved(final MouseEvent mouseEvent) {
        final double modelX = FileUtil.toModelX(mouseEvent.getX(), this.state);
        final double negative = -FileUtil.toModelY(mouseEvent.getY(), this.state);
        final double snapped_X = FileUtil.snapToGrid(modelX, this.state.gridHeight);
        final double snapped_Y = FileUtil.snapToGrid(negative, this.state.gridHeight);
        
        this.handleMove(mouseEvent);

        switch (this.state.mode) {
            case 34:
                // During placement the pending pin tracks the snapped cursor, and paint draws it
                // there.
                this.pendingElement.setPosition(snapped_X, snapped_Y);
                break;
            case 513:

                // Mode 513 sets the pin's length to the raw cursor's distance from the pin origin
                // along the pin's direction, truncated to int. For example, a direction 0 pin at x
                // = 100 with the cursor at 137.6 gets length 37. A cursor behind the origin gives
                // a negative value, which is passed on as it is.
                final Pin pin = (Pin) this.selection.polygons.get(0);
                final int number = pin.getNumber();
                final double x = pin.getX();
                final double y = pin.getY();

                if (number == 3)
                {
                    pin.setLength((int) (negative - y));
                }
                else if (number == 2)
                {
                    pin.setLength((int) (y - negative));
                }
                else if (number == 0) //right
                {
                    pin.setLength((int) (modelX - x));
                }
                else if (number == 1) //left
                {
                    pin.setLength((int) (x - modelX));
                }
                break;
        }

        this.repaint();
        // The casts truncate toward zero, so a snapped −12.5 shows as −12.
        this.xField.setText(Integer.toString((int) snapped_X));
        this.yField.setText(Integer.toString((int) snapped_Y));
        this.requestFocus();
    }

    /**
     * Moves the dragged item to the snapped cursor. In mode 398 it also decides, on the first drag
     * event, which drag mode applies.
     */
    @Override
    public final void mouseDragged(final MouseEvent mouseEvent) {
        final double modelX = FileUtil.toModelX(mouseEvent.getX(), this.state);
        final double negative = -FileUtil.toModelY(mouseEvent.getY(), this.state);
        final double snapped_X = FileUtil.snapToGrid(modelX, this.state.gridHeight);
        final double snapped_Y = FileUtil.snapToGrid(negative, this.state.gridHeight);
        
        this.handleDrag(mouseEvent);

        switch (this.state.mode) {
            // Modes 101–103 move the text of the first entry in the pins, lines or arcs list to
            // the snapped point.
            case 101:
                if (this.selection.pins.size() > 0) {
                    final TextItem text = ((SymbolEntry) this.selection.pins.get(0)).text;
                    this.selection.pins.get(0);
                    text.setPosition((int) snapped_X, (int) snapped_Y);
                }
                break;
            case 102:
                if (this.selection.lines.size() > 0) {
                    final TextItem text2 = ((SymbolEntry) this.selection.lines.get(0)).text;
                    this.selection.lines.get(0);
                    text2.setPosition((int) snapped_X, (int) snapped_Y);
                }
                break;
            case 103:
                if (this.selection.arcs.size() > 0) {
                    final TextItem text3 = ((SymbolEntry) this.selection.arcs.get(0)).text;
                    this.selection.arcs.get(0);
                    text3.setPosition((int) snapped_X, (int) snapped_Y);
                }
                break;
            // A group drag moves the selection only when document.modified is set; see
            // selectInArea and mousePressed for when it is unset.
            case 399:
                if (this.document.modified) {
                    this.moveItems(this.document, snapped_X, snapped_Y);
                }
                break;
            // The first non-empty list wins, in this order: pins, texts, rectangles, arcs, lines,
            // pins entries. Pins, texts and rectangles are recorded as kind 52 before anything
            // moves, so undo returns them to where the drag began. Arcs, lines and pins entries
            // switch to their text-drag modes without an undo record.
            case 398: {
                if (this.selection.polygons.size() > 0) {
                    final Pin pin = (Pin) this.selection.polygons.get(0);
                    boolean b = false;
                    final ArrayList units = this.schematic.units;

                    // The dragged pin must belong to the first item of some unit; pins owned by
                    // other items get the message instead.
                    search:
                    for (int size = units.size(), i = 0; i < size; ++i) {
                        final SymbolGroup symbolGroup = (SymbolGroup) units.get(i);

                        if (symbolGroup.items.size() > 0) {
                            final SymbolItem symbolItem = (SymbolItem) symbolGroup.items.get(0);
                            final ArrayList shapes = symbolItem.shapes;

                            for (int j = 0; j < shapes.size(); ++j) {
                                final Pin pin2 = (Pin) shapes.get(j);

                                if (pin2.equals(pin)) {
                                    b = true;
                                    break search;
                                }
                            }
                        }
                    }
                    
                    if (b) {
                        this.setTool(510);
                        this.recordEdit(52, this.symbolItem.shapes, this.selection.polygons.get(0));
                        break;
                    }
                    
                    JOptionPane.showMessageDialog(new JFrame(), "Child gate's element is not movable !");
                    break;
                }
                
                if (this.selection.texts.size() > 0) {
                    if (this.isReferenced(((SymbolEntry) this.selection.texts.get(0)).text)) {
                        this.setTool(511);
                        this.recordEdit(52, this.symbolItem.shapes, ((SymbolEntry) this.selection.texts.get(0)).pin);
                        break;
                    }
                    
                    JOptionPane.showMessageDialog(new JFrame(), "Child gate's element is not movable !");
                    break;
                }
                
                if (this.selection.rectangles.size() > 0) {
                    if (this.isReferenced(((SymbolEntry) this.selection.rectangles.get(0)).text)) {
                        this.setTool(512);
                        this.recordEdit(52, this.symbolItem.shapes, ((SymbolEntry) this.selection.rectangles.get(0)).pin);
                        break;
                    }
                    
                    JOptionPane.showMessageDialog(new JFrame(), "Child gate's element is not movable !");
                    break;
                }
                
                if (this.selection.arcs.size() > 0) {
                    if (this.isReferenced(((SymbolEntry) this.selection.arcs.get(0)).text)) {
                        this.setTool(103);
                        break;
                    }
                    
                    JOptionPane.showMessageDialog(new JFrame(), "Child gate's element is not movable !");
                    break;
                }
                
                if (this.selection.lines.size() > 0) {
                    if (this.isReferenced(((SymbolEntry) this.selection.lines.get(0)).text)) {
                        this.setTool(102);
                        break;
                    }
                    
                    JOptionPane.showMessageDialog(new JFrame(), "Child gate's element is not movable !");
                    break;
                }
                
                if (this.selection.pins.size() > 0) {
                    if (this.isReferenced(((SymbolEntry) this.selection.pins.get(0)).text)) {
                        this.setTool(101);
                        break;
                    }
                    JOptionPane.showMessageDialog(new JFrame(), "Child gate's element is not movable !");
                    break;
                }
                break;
            }
            // Mode 510: the selected pin follows the snapped cursor.
            case 510:
                if (this.selection.polygons.size() > 0) {
                    ((Pin) this.selection.polygons.get(0)).setPosition(snapped_X, snapped_Y);
                }
                break;
            // Mode 511 stores the label's position relative to its pin and refreshes the symbol on
            // every step. For example, a pin at (100, 200) and a snapped cursor at (120, 230) give
            // a text position of (20, 30). Entries without a pin are not moved.
            case 511:
                if (this.selection.texts.size() > 0) {
                    final TextItem text = ((SymbolEntry) this.selection.texts.get(0)).text;
                    final Pin pin = ((SymbolEntry) this.selection.texts.get(0)).pin;

                    if (pin != null) {
                        text.setPosition((int) (snapped_X - pin.getX()), (int) (snapped_Y - pin.getY()));
                        FileUtil.updateSymbol(this.schematic);
                    }
                }
                break;
            // Mode 512 uses the same pin-relative position as 511 but does not refresh the symbol
            // until release.
            case 512:
                if (this.selection.rectangles.size() > 0) {
                    final TextItem text = ((SymbolEntry) this.selection.rectangles.get(0)).text;
                    final Pin pin = ((SymbolEntry) this.selection.rectangles.get(0)).pin;

                    if (pin != null) {
                        text.setPosition((int) (snapped_X - pin.getX()), (int) (snapped_Y - pin.getY()));
                    }
                }
                break;
        }

        this.repaint();
        this.requestFocus();
    }

    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
        this.requestFocus();
    }

    /**
     * Handles Escape, Delete and the Ctrl shortcuts. Handled keys fall through to a repaint, while
     * unhandled keys and shortcuts pressed without Ctrl return early with no repaint.
     */
    @Override
    public final void keyPressed(final KeyEvent keyEvent)
    {
        final int keyCode = keyEvent.getKeyCode();

        switch(keyCode)
        {
            case KeyEvent.VK_ESCAPE:
            {
                // reset repaints by itself, so this branch returns at once.
                this.reset();
                return;
            }

            // Key code 127 is the Delete key. Marked shapes are removed first. Only when none were
            // removed are the selected pins deleted from every item of every unit, each recorded
            // as kind 51 with the list it came from.
            case 127:
            {
                if(this.removeMarkedItems() <= 0)
                {
                    final ArrayList polygons = this.selection.polygons;
                    final ArrayList units = this.schematic.units;

                    for(int i = 0; i < units.size(); ++i)
                    {
                        final SymbolGroup symbolGroup = (SymbolGroup) units.get(i);

                        for(int j = 0; j < symbolGroup.items.size(); ++j)
                        {
                            final SymbolItem symbolItem = (SymbolItem) symbolGroup.items.get(j);

                            for(int k = 0; k < symbolItem.shapes.size(); ++k)
                            {
                                final Pin pin = (Pin) symbolItem.shapes.get(k);

                                if(polygons.contains(pin))
                                {
                                    symbolItem.shapes.remove(k);
                                    this.recordEdit(51, symbolItem.shapes, pin);
                                    // Stepping k back keeps the next pin, which has shifted into
                                    // the freed index, from being skipped.
                                    --k;
                                }
                            }
                        }
                    }
                }

                this.repaint();
                return;
            }

            case KeyEvent.VK_Z:
            {
                if(keyEvent.isControlDown())
                {
                    // After an undo or redo the symbol is refreshed, so its display matches the
                    // restored objects.
                    this.undo();
                    FileUtil.updateSymbol(this.schematic);
                    break;
                }
                return;
            }

            case KeyEvent.VK_Y:
            {
                if(keyEvent.isControlDown())
                {
                    this.redo();
                    FileUtil.updateSymbol(this.schematic);
                    break;
                }
                return;
            }


            // Ctrl+R rotates the first hit by 90 degrees, in this order: document texts, circles,
            // pins, gateArrays, then the text of the first selected pins, arcs or lines entry.
            case KeyEvent.VK_R:
            {
                if(keyEvent.isControlDown())
                {
                    if(this.document.texts.size() > 0)
                    {
                        this.rotateItem(this.document.texts.get(0), 90.0);
                        break;
                    }

                    if(this.document.circles.size() > 0)
                    {
                        this.rotateItem(this.document.circles.get(0), 90.0);
                        break;
                    }
                    
                    if(this.document.pins.size() > 0)
                    {
                        this.rotateItem(this.document.pins.get(0), 90.0);
                        break;
                    }

                    if(this.document.gateArrays.size() > 0)
                    {
                        this.rotateItem(this.document.gateArrays.get(0), 90.0);
                        break;
                    }
                    
                    if(this.selection.pins.size() > 0)
                    {
                        final SymbolEntry symbolEntry = (SymbolEntry) this.selection.pins.get(0);
                        common.FileUtil.rotateText(symbolEntry.text, 90.0);
                        break;
                    }

                    if(this.selection.arcs.size() > 0)
                    {
                        final SymbolEntry symbolEntry = (SymbolEntry) this.selection.arcs.get(0);
                        common.FileUtil.rotateText(symbolEntry.text, 90.0);
                        break;
                    }
                    
                    if(this.selection.lines.size() > 0)
                    {
                        final SymbolEntry symbolEntry = (SymbolEntry) this.selection.lines.get(0);
                        common.FileUtil.rotateText(symbolEntry.text, 90.0);
                    }
                    break;
                }
                return;
            }

            // Ctrl+C begins editing a copy of the first hit, checked in the same order as Ctrl+R.
            // For a selected pin it starts placing a duplicate numbered from the lowest free
            // number.
            case KeyEvent.VK_C:
            {
                if(keyEvent.isControlDown())
                {
                    if(this.document.texts.size() > 0)
                    {
                        this.beginArcEdit((ArcShape) this.document.texts.get(0));
                        break;
                    }

                    if(this.document.circles.size() > 0)
                    {
                        this.beginCircleEdit((CircleShape) this.document.circles.get(0));
                        break;
                    }

                    if(this.document.pins.size() > 0)
                    {
                        this.setDraftText((TextItem) this.document.pins.get(0));
                        break;
                    }

                    if(this.document.gateArrays.size() > 0)
                    {
                        this.beginPolygonEdit((PathItem) this.document.gateArrays.get(0));
                        break;
                    }
                    
                    if (this.selection.polygons.size() > 0)
                    {
                        this.beginPlacement((Pin) this.selection.polygons.get(0));
                    }
                    break;
                }
                return;
            }

            case KeyEvent.VK_F1:
            {
                // While step is 3, the current cursor is saved before switching to tool 4; any
                // other step switches to tool 3.
                if(this.state.step == 3)
                {
                    this.editCursor = this.getCursor();
                    this.switchTool(4);
                    break;
                }

                this.switchTool(3);
                break;
            }

            default:
                return;
        }

        this.repaint();
    }

    @Override
    public final void keyReleased(final KeyEvent keyEvent) {
    }

    @Override
    public final void keyTyped(final KeyEvent keyEvent) {
    }

    /**
     * Records the pin as kind 52 before changing its name font size, so undo restores the old
     * size.
     */
    void changePinNameSize(final ArrayList pins, final Pin pin, final int size)
    {
        this.recordEdit(52, pins, pin);
        pin.pinName.setFontSize(size);
    }

    /**
     * Records the pin before renaming it, so undo restores the earlier name.
     */
    void changePinName(final ArrayList pins, final Pin pin, final String name)
    {
        this.recordEdit(52, pins, pin);
        pin.setPinName(name);
    }

    /**
     * Records the pin before setting its length, so undo restores the earlier length.
     */
    void changePinLength(final ArrayList pins, final Pin pin, final int length)
    {
        this.recordEdit(52, pins, pin);
        pin.setLength(length);
    }

    /**
     * Starts placing a duplicate of the pin, which gets the lowest free number from 1 upward.
     */
    void copyPin(final Pin pin)
    {
        this.beginPlacement(pin);
    }

    /**
     * Records the pin before changing its number. The number is then set both on the pin and in
     * its number label's text.
     */
    void changePinNumber(final ArrayList pins, final Pin pin, final String number)
    {
        this.recordEdit(52, pins, pin);
        pin.setPinNumber(number);
        pin.pinNumber.setText(number);
    }

    /**
     * Records the pin before changing its number font size, so undo restores the old size.
     */
    void changePinNumberSize(final ArrayList pins, final Pin pin, final int size)
    {
        this.recordEdit(52, pins, pin);
        pin.pinNumber.setFontSize(size);
    }
}
