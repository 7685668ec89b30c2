/*
 * Builds the symbol editor window and connects each menu item, tool button, combo and field to a
 * small listener class that calls back into this frame or its canvas. The frame, the property
 * panel and the canvas all work on the symbol held in current. load swaps a new symbol into all
 * three and empties the canvas's undo stores, and New, Open and Close all go through it. Save
 * first has the canvas sync its gate copies and updates the symbol before the library dialog
 * receives it. Zoom steps scale the canvas tolerance by 1.25 between fixed bounds.
 */
package cytavel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import common.DrawItem;
import common.FileHeaders;
import common.FileUtil;
import common.ToolBarLayout;

/**
 * Main frame of the symbol editor: the property panel and gate tree on the left, the canvas on
 * the right, one tool bar row above them, and File, Edit and Help menus.
 */
public class CytaVel extends JFrame
{
    /**
     * Built with the X, Y, title and status fields. The title and status fields are also handed to
     * the panel, so those fields are shared by both.
     */
    SchematicPanel canvas;
    SymbolEditorPanel panel;
    /** The symbol under edit: the same object as canvas.schematic and panel.symbol. */
    ComponentSymbol current;
    /**
     * Library set that every SymbolEditorDialog gets, whether it opens, saves or deletes.
     */
    SymbolLibrary setup;

    /**
     * Holds the names of canvas items whose code is above 5, filled in the constructor. The arc
     * and circle tools pass its selected item to startAction.
     */
    JComboBox typeCombo;
    /**
     * Grid spacing choices. It starts at "50" to match setGridSpacing(50).
     */
    JComboBox sizeCombo;
    /**
     * Its selected index is copied into canvas.unitMode by applyUnit.
     */
    JComboBox unitCombo;
    /**
     * A plain move cursor, replaced by the custom pan image only when every resource before that
     * image loads.
     */
    Cursor cursor;

    private JTextField xField;
    private JTextField yField;
    private JTextField titleField;
    /** Shared by the panel and the canvas: every panel edit toggles it and the canvas repaints. */
    private JTextField statusField;
    /**
     * Snap size text, read by applySnapField. It starts at "25" to match setSnapSize(25).
     */
    JTextField snapField;
    JSplitPane splitPane;

    private JMenuBar menuBar;
    private JToolBar mainToolBar;
    private JButton undoButton;
    private JButton normalButton;
    private JButton panButton;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private JButton drawCircleButton;
    private JButton drawRectButton;
    private JButton drawArcButton;
    private JButton textButton;
    private JButton drawLineButton;
    private JButton drawPolygonButton;
    private JButton rightPinButton;
    private JButton upPinButton;
    private JButton downPinButton;
    private JButton leftPinButton;

    /**
     * Creates new CytaVel, showing a blank symbol. Closing the frame only disposes it.
     */
    public CytaVel()
    {
        xField = new JTextField();
        yField = new JTextField();
        titleField = new JTextField();
        statusField = new JTextField();
        snapField = new JTextField();
        canvas = new SchematicPanel(xField, yField, titleField, statusField);
        // A blank symbol. It is loaded into the panel and canvas only at the end of the
        // constructor, after every listener is attached.
        current = new ComponentSymbol();
        panel = new SymbolEditorPanel(canvas, current, titleField, statusField);
        setup = new SymbolLibrary();
        typeCombo = new JComboBox();
        sizeCombo = new JComboBox(new String[]{"10", "25", "50", "100", "200"});
        unitCombo = new JComboBox(new String[]{"Unit mm", "Unit mil"});
        cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

        menuBar = new JMenuBar();
        mainToolBar = new JToolBar();
        undoButton = new JButton();
        normalButton = new JButton();
        panButton = new JButton();
        zoomInButton = new JButton();
        zoomOutButton = new JButton();
        drawCircleButton = new JButton();
        drawRectButton = new JButton();
        drawArcButton = new JButton();
        textButton = new JButton();
        drawLineButton = new JButton();
        drawPolygonButton = new JButton();
        rightPinButton = new JButton();
        upPinButton = new JButton();
        downPinButton = new JButton();
        leftPinButton = new JButton();

        // Disposing leaves any other open window of the suite running.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle(FileHeaders.symbolEditorHeader);
        setJMenuBar(menuBar);

        CytaVel frame = this;
        JMenu fileMenu = new JMenu("File");
        menuBar.add(fileMenu);
        JMenuItem newItem = new JMenuItem("New");
        JMenuItem openItem = new JMenuItem("Open");
        JMenuItem saveItem = new JMenuItem("Save/SaveAs");
        JMenuItem closeItem = new JMenuItem("Close");
        JMenuItem deleteItem = new JMenuItem("Delete");
        JMenuItem exitItem = new JMenuItem("Exit");
        fileMenu.add(newItem);
        fileMenu.add(new JPopupMenu.Separator());
        fileMenu.add(saveItem);
        fileMenu.add(openItem);
        fileMenu.add(closeItem);
        fileMenu.add(deleteItem);
        fileMenu.add(new JPopupMenu.Separator());
        fileMenu.add(exitItem);
        // Each listener keeps this frame and calls the matching method below, such as newSymbol or
        // openSymbol.
        newItem.addActionListener(new FileNewListener(frame));
        openItem.addActionListener(new FileOpenListener(frame));
        saveItem.addActionListener(new FileSaveListener(frame));
        closeItem.addActionListener(new FileCloseListener(frame));
        deleteItem.addActionListener(new DeleteAction(frame));
        exitItem.addActionListener(new DisposeAction(frame));

        JMenu editMenu = new JMenu("Edit");
        menuBar.add(editMenu);
        JMenuItem undoItem = new JMenuItem("Undo");
        JMenuItem selectAllItem = new JMenuItem("Select all");
        editMenu.add(undoItem);
        editMenu.add(selectAllItem);
        // The Undo menu item and the undo button each get their own CanvasUndoListener on the same
        // frame.
        undoItem.addActionListener(new CanvasUndoListener(frame));
        selectAllItem.addActionListener(new SelectAllListener(frame));

        JMenu helpMenu = new JMenu("Help");
        menuBar.add(helpMenu);
        JMenuItem aboutItem = new JMenuItem("About");
        helpMenu.add(aboutItem);
        aboutItem.addActionListener(new HelpDialogListener(frame));

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(mainToolBar, BorderLayout.NORTH);
        // This preferred width sets the starting width of the left side of the split pane.
        panel.setPreferredSize(new Dimension(280, 600));
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, canvas);
        this.getContentPane().add(splitPane, BorderLayout.CENTER);
        canvas.setBackground(Color.white);

        mainToolBar.add(undoButton);
        mainToolBar.add(normalButton);
        mainToolBar.add(panButton);
        mainToolBar.add(zoomInButton);
        mainToolBar.add(zoomOutButton);
        mainToolBar.add(unitCombo);
        mainToolBar.add(new JLabel(" Grid:"));
        mainToolBar.add(sizeCombo);
        mainToolBar.add(new JLabel(" Snap:"));
        mainToolBar.add(snapField);
        mainToolBar.add(typeCombo);
        mainToolBar.add(drawCircleButton);
        mainToolBar.add(drawRectButton);
        mainToolBar.add(drawArcButton);
        mainToolBar.add(textButton);
        mainToolBar.add(drawLineButton);
        mainToolBar.add(drawPolygonButton);
        mainToolBar.add(rightPinButton);
        mainToolBar.add(upPinButton);
        mainToolBar.add(downPinButton);
        mainToolBar.add(leftPinButton);
        mainToolBar.add(new JLabel(" X:"));
        mainToolBar.add(xField);
        mainToolBar.add(new JLabel(" Y:"));
        mainToolBar.add(yField);

        // ToolBarLayout wraps rows by preferred width, so these widths decide where the toolbar
        // breaks into rows. A text field with no columns would otherwise be very narrow.
        unitCombo.setPreferredSize(new Dimension(80, 24));
        sizeCombo.setPreferredSize(new Dimension(60, 24));
        snapField.setPreferredSize(new Dimension(50, 24));
        typeCombo.setPreferredSize(new Dimension(130, 24));
        xField.setPreferredSize(new Dimension(60, 24));
        yField.setPreferredSize(new Dimension(60, 24));
        // Alignment 0 is FlowLayout.LEFT. This replaces the toolbar's own layout after its
        // components are added.
        mainToolBar.setLayout(new ToolBarLayout(0));

        undoButton.setToolTipText("Undo");
        normalButton.setToolTipText("Normal");
        panButton.setToolTipText("Pan");
        zoomInButton.setToolTipText("Zoom in");
        zoomOutButton.setToolTipText("Zoom out");
        drawCircleButton.setToolTipText("Circle");
        drawRectButton.setToolTipText("Rectangle");
        drawArcButton.setToolTipText("Arc");
        textButton.setToolTipText("Text");
        drawLineButton.setToolTipText("Line");
        drawPolygonButton.setToolTipText("Polygon");
        rightPinButton.setToolTipText("Pin to the right");
        upPinButton.setToolTipText("Pin upwards");
        downPinButton.setToolTipText("Pin downwards");
        leftPinButton.setToolTipText("Pin to the left");

        // One missing image skips the later icons and the pan cursor, as in the footprint editor.
        try {
            undoButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Undo.png")));
            normalButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Normal1.png")));
            panButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Pan_XY1.png")));
            zoomInButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/ZoomIn.png")));
            zoomOutButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/ZoomOut.png")));
            drawCircleButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Draw_circle.png")));
            drawRectButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Draw_rect.png")));
            drawArcButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Draw_arc.png")));
            textButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Text.png")));
            drawLineButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Draw_line.png")));
            drawPolygonButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Draw_polygon.png")));
            rightPinButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Pin_right.png")));
            upPinButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Pin_up.png")));
            downPinButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Pin_down.png")));
            leftPinButton.setIcon(new ImageIcon(frame.getClass().getResource("resources/Pin_left.png")));
            // Reached only if every icon above loaded.
            ImageIcon icon = new ImageIcon(frame.getClass().getResource("resources/Pan_XY.png"));
            // The cursor's hot spot is the image's top-left corner.
            cursor = Toolkit.getDefaultToolkit().createCustomCursor(icon.getImage(), new Point(0, 0), "pan");
            Image iconImage = Toolkit.getDefaultToolkit().getImage(frame.getClass().getResource("resources/SYM.png"));
            this.setIconImage(iconImage);
        } catch (Exception ex) {
            // On failure the trace is printed and construction goes on. A button left without an
            // icon shows nothing but its tooltip, since none has text.
            ex.printStackTrace();
        }

        // The layer combo names the canvas layers that take shapes; pins and their labels have
        // their own buttons.
        for (int i = 0; i < canvas.items.size(); i++) {
            DrawItem item = (DrawItem) canvas.items.get(i);
            if (item.code > 5) {
                typeCombo.addItem(item.name);
            }
        }
        // The renderer gets the full canvas item list, while the combo holds only the names chosen
        // above.
        typeCombo.setRenderer(new IconCellRenderer(canvas.items));

        // The starting zoom lies inside the 0.001 to 10.0 range that zoomIn and zoomOut keep.
        canvas.state.tolerance = 0.5;
        // These initial values are set before the combo and field listeners are attached below, so
        // they trigger no listener. The canvas setters are called directly instead.
        sizeCombo.setSelectedItem("50");
        snapField.setText("25");
        canvas.setGridSpacing(50);
        canvas.setSnapSize(25);
        applyUnit();

        // Listeners are attached only after the starting values are in place.
        undoButton.addActionListener(new CanvasUndoListener(frame));
        normalButton.addActionListener(new CanvasEditListener(frame));
        panButton.addActionListener(new CursorModeListener(frame));
        zoomInButton.addActionListener(new ZoomInAction(frame));
        zoomOutButton.addActionListener(new ZoomOutAction(frame));
        drawCircleButton.addActionListener(new CircleToolListener(frame));
        drawRectButton.addActionListener(new RectToolListener(frame));
        drawArcButton.addActionListener(new ArcToolListener(frame));
        textButton.addActionListener(new TextToolListener(frame));
        drawLineButton.addActionListener(new LineToolListener(frame));
        drawPolygonButton.addActionListener(new PolygonToolListener(frame));
        rightPinButton.addActionListener(new PlaceRightPinListener(frame));
        upPinButton.addActionListener(new PlaceUpPinListener(frame));
        downPinButton.addActionListener(new PlaceDownPinListener(frame));
        leftPinButton.addActionListener(new PlaceLeftPinListener(frame));
        sizeCombo.addActionListener(new ZoomListener(frame));
        unitCombo.addActionListener(new UnitComboListener(frame));
        // The snap field is applied both on Enter and through a focus listener.
        snapField.addActionListener(new EditorRefreshListener(frame));
        snapField.addFocusListener(new EditorFocusListener(frame));
        this.addComponentListener(new EditorResizeListener(frame));
        splitPane.addComponentListener(new EditorResizeHandler(frame));
        panel.splitPane.addComponentListener(new EditorResizeTracker(frame));

        // Passes the blank symbol through the same path as New, so the panel, gate selection and
        // canvas are set up in one place.
        load(current);
    }

    /**
     * Shows the symbol: panel fields and tree, its first gate on the canvas, an empty history.
     */
    final void load(ComponentSymbol s)
    {
        // current is set first, so that reset and the save and close actions act on the new
        // symbol.
        current = s;
        panel.loadSymbol(s);
        FileUtil.selectGate(s, 0, 0);
        canvas.reset();
        // The canvas shows item 0 of unit 0, so s must have at least one unit holding at least one
        // item.
        canvas.setSchematic(s, s.units.get(0).items.get(0));
        // Both undo stores are emptied, so undo cannot reach edits made to the previous symbol.
        canvas.undoManager.discardAllEdits();
        canvas.history.clear();
        canvas.repaint();
    }

    /**
     * Pins are placed on the master gate (item 0 of its group) only; the other gates copy it.
     */
    final boolean reset()
    {
        // indexOf gives -1 when the canvas's item is absent from a unit and 0 when it is that
        // unit's master, and both pass. Example: an item at index 2 of any unit returns false
        // after the warning.
        for (int i = 0; i < current.units.size(); i++) {
            if (current.units.get(i).items.indexOf(canvas.symbolItem) > 0) {
                JOptionPane.showMessageDialog(this, "Child gate's element is not movable !");
                return false;
            }
        }
        return true;
    }

    /** New: a blank symbol. */
    final void newSymbol()
    {
        load(new ComponentSymbol());
    }

    /** Open: picks a symbol from a library package. */
    final void openSymbol()
    {
        // The modal dialog in mode 0 blocks here and fills list. An empty list keeps the current
        // symbol.
        ArrayList list = new ArrayList();
        SymbolEditorDialog dialog = new SymbolEditorDialog(this, true, setup, list, 0);
        dialog.setVisible(true);
        if (list.size() > 0) {
            load((ComponentSymbol) list.get(0));
        }
    }

    /** Save: writes the symbol into a library of a package. */
    final void saveSymbol(ComponentSymbol s)
    {
        // The gate copies are brought in line with the master before the symbol is updated and
        // passed to the dialog in mode 2.
        canvas.syncGateCopies();
        FileUtil.updateSymbol(s);
        ArrayList list = new ArrayList();
        list.add(s);
        SymbolEditorDialog dialog = new SymbolEditorDialog(this, true, setup, list, 2);
        dialog.setVisible(true);
    }

    /** Close: the symbol is put aside for a blank one. */
    final void closeSymbol(ComponentSymbol s)
    {
        // Behaves like New. The passed symbol is not used.
        load(new ComponentSymbol());
    }

    /** Delete: removes a symbol or a library from a package. */
    final void delete()
    {
        // Mode 3 gets an empty list. Nothing in the editor reloads afterwards.
        SymbolEditorDialog dialog = new SymbolEditorDialog(this, true, setup, new ArrayList(), 3);
        dialog.setVisible(true);
    }

    /** The unit combo: 0 mm, 1 mil. */
    final void applyUnit()
    {
        canvas.unitMode = unitCombo.getSelectedIndex();
    }

    /** Reads the snap field; a value that is not a positive number is ignored. */
    final void applySnapField()
    {
        try {
            // The text is parsed as a double, then truncated. Example: "12.7" gives 12, while
            // "0.4" gives 0 and is ignored, as is "-5". Text that is not a number throws and is
            // ignored. The repaint below runs in every case.
            int snap = (int) Double.parseDouble(snapField.getText().trim());
            if (snap > 0) {
                canvas.setSnapSize(snap);
            }
        } catch (NumberFormatException ex) {
        }
        canvas.repaint();
    }

    /**
     * Keeps the field part of the panel at its height: the fields are laid out by hand and have
     * no preferred size of their own.
     */
    final void resize()
    {
        // The divider is reset to 300 pixels on every resize the listeners report.
        panel.splitPane.setDividerLocation(300);
    }

    final void zoomIn(SchematicPanel p)
    {
        // Each step multiplies by 1.25, up to a cap of 10. Example: 0.5 becomes 0.625, and 9.0
        // becomes 10.0 rather than 11.25.
        p.state.tolerance = Math.min(p.state.tolerance * 1.25, 10.0);
        p.repaint();
    }

    final void zoomOut(SchematicPanel p)
    {
        // Divides by 1.25, down to a floor of 0.001, so the tolerance never reaches zero.
        p.state.tolerance = Math.max(p.state.tolerance / 1.25, 0.001);
        p.repaint();
    }
}
