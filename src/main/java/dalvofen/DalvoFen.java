/*
 * Runs the footprint editor window. The constructor builds the menus, the nested toolbars and the
 * canvas, and attaches a listener object to each control; each listener receives this frame.
 * Startup then runs initGridValues, then loadFootprint to build an empty through-hole footprint,
 * then loadLastFootprint to reopen the footprint named in the config file. The static helpers take
 * the editor as an argument and work on its package-visible fields. The undo history is shared
 * with the canvas and is discarded whenever the footprint or its kind changes, and footprint must
 * be assigned before updatePadButtons because that method reads footprint.twoLayer.
 */
package dalvofen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.undo.UndoManager;

import common.DrawItem;
import common.FileHeaders;
import common.FileUtil;
import common.Layer;
import common.ComponentUtils;
import common.TextItem;
import common.ToolBarLayout;
import cytavel.SymbolLibrary;

 public class DalvoFen extends JFrame 
 {

    /**
     * Full layer list for the current footprint kind: FileUtil.readFootprintList for SMD,
     * FileUtil.newFootprintList for through hole. loadFootprint walks this list to create the
     * footprint's layers.
     */
    ArrayList<DrawItem> elements;
    /**
     * Same kind of list as elements but with codes 5 and 2 removed by removeNonPadItems.
     * refreshFootprintList turns it into the names in footprintCombo, and the constructor passes
     * it to FootprintListRenderer.
     */
    ArrayList<DrawItem> displayItems;


    private JTextField xField;
    private JTextField yField;    
    /**
     * Snap value as text in the current unit, mm or mil. applySnapField reads it, and snapToMm and
     * snapToMil rewrite it when the unit changes.
     */
    JTextField gridField;
    FootprintCanvas canvas;
    /**
     * Footprint whose twoLayer flag decides which pad buttons are shown. loadFootprint,
     * editFootprint, newSmdFootprint and changeToSmd replace it, and changeToThroughHole edits it
     * in place.
     */
    FootprintData footprint;
    /**
     * Compared against layer ids in updateDrawButtons. The constructor sets 19, but loadFootprint
     * changes it to 6 before the constructor returns.
     */
    int activeTool;

    /**
     * The constructor hands this same manager to the canvas, so there is one history. Every
     * footprint switch calls discardAllEdits, and most of them also reset the limit to 100
     * entries.
     */
    protected UndoManager undoManager;


    /**
     * Copied to canvas.unitMode in initGridValues. snapToMm and snapToMil act only while this
     * still holds the old unit, so they must run before it changes.
     */
    public int unitMode = 0;  //0 mm   1 mils
    /**
     * Holds the root path, sub path, library name and symbol name that loadLastFootprint reads
     * from the config file. It is passed to every LibraryDialog.
     */
    SymbolLibrary libraryConfig;


    /**
     * Creates new DalvoFen
     */
    public DalvoFen() {
    
        Collections.synchronizedMap(new HashMap());
        elements = new ArrayList<DrawItem>();
        displayItems = new ArrayList<DrawItem>();
        xField = new JTextField();
        yField = new JTextField();
        gridField = new JTextField();
        // The canvas receives the coordinate fields and the snap field before those fields are
        // placed in toolbars further down.
        canvas = new FootprintCanvas(xField, yField, gridField);
        footprint = new FootprintData();
        activeTool = 19;
        undoManager = new UndoManager();
        unitMode = 0;
        libraryConfig = new SymbolLibrary();

        menuBar = new JMenuBar();
        openButton = new JButton();
        saveButton = new JButton();
        redoButton = new JButton();
        undoButton = new JButton();
        drawArcButton = new JButton();
        drawCircleButton = new JButton();
        drawLineButton = new JButton();
        drawPolygonButton = new JButton();
        drawRectButton = new JButton();
        textButton = new JButton();
        roundPadButton = new JButton();
        rectPadButton = new JButton();
        ovalPadButton = new JButton();
        smdRectPadButton = new JButton();
        smdCirclePadButton = new JButton();
        panButton = new JButton();
        normalButton = new JButton();
        
        // initGridValues selects "Unit mm" by this exact string, so that call depends on these
        // labels.
        unitCombo = new JComboBox(new String[]{"Unit mm", "Unit mil"});
        milSizes = new ArrayList();
        mmSizes = new ArrayList();
        gridCombo = new JComboBox();
        footprintCombo = new JComboBox();
        xLabel = new JLabel(" X:");
        yLabel = new JLabel(" Y:");
        snapLabel = new JLabel(" Snap:");
        gridLabel = new JLabel(" Grid:");
        drawToolBar = new JToolBar();
        padToolBar = new JToolBar();
        panToolBar = new JToolBar();
        coordToolBar = new JToolBar();
        mainToolBar = new JToolBar();
        gridToolBar = new JToolBar();
        new JToolBar();
        extraToolBar = new JToolBar();
        // setEditMenuState enables exactly one of these two items at a time.
        changeToSmdItem = new JMenuItem("Change to SMD");
        changeToThroughHoleItem = new JMenuItem("Change to though hole");

        JFrame f = this;

        // The DISPOSE_ON_CLOSE call after pack replaces this setting, so closing the window
        // disposes the frame rather than exiting.
        f.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // The GroupLayout only gives pack a 400 by 300 size. setLayout(new BorderLayout()) below
        // replaces it, and setSize later sets 1024 by 768.
        GroupLayout layout = new GroupLayout(f.getContentPane());
        f.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );

        f.pack();
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);


        setJMenuBar(menuBar);

        DalvoFen frame = this;
        JMenu fileMenu = new JMenu("File");
        frame.menuBar.add(fileMenu);
        JMenuItem newSmdItem = new JMenuItem("New SMD");
        JMenuItem newThroughHoleItem = new JMenuItem("New though hole");
        JMenuItem saveItem = new JMenuItem("Save/SaveAs");
        JMenuItem openItem = new JMenuItem("Open");
        JMenuItem deleteItem = new JMenuItem("Delete");
        JMenuItem closeItem = new JMenuItem("Close");
        JMenuItem exitItem = new JMenuItem("Exit");
        fileMenu.add(newSmdItem);
        fileMenu.add(newThroughHoleItem);
        fileMenu.add(new JPopupMenu.Separator());
        fileMenu.add(saveItem);
        fileMenu.add(openItem);
        fileMenu.add(closeItem);
        fileMenu.add(deleteItem);
        fileMenu.add(new JPopupMenu.Separator());
        fileMenu.add(exitItem);
        // File menu items and toolbar buttons each get their own action object built with this
        // frame.
        newSmdItem.addActionListener(new NewSmdAction(frame));
        newThroughHoleItem.addActionListener(new NewThroughHoleAction(frame));
        openItem.addActionListener(new OpenAction(frame));
        saveItem.addActionListener(new SaveAction(frame));
        deleteItem.addActionListener(new DeleteAction(frame));
        closeItem.addActionListener(new CloseAction(frame));
        exitItem.addActionListener(new ExitAction(frame));

        frame = this;
        JMenu editMenu = new JMenu("Edit");
        frame.menuBar.add(editMenu);
        editMenu.add(frame.changeToSmdItem);
        editMenu.add(frame.changeToThroughHoleItem);
        frame.changeToSmdItem.addActionListener(new ChangeToSmdAction(frame));
        frame.changeToThroughHoleItem.addActionListener(new ChangeToThroughHoleAction(frame));
        frame = this;
        JMenu autocreateMenu = new JMenu("Auto Create");
        frame.menuBar.add(autocreateMenu);
        JMenuItem makeFromXlsItem = new JMenuItem("From *.xls file");
        autocreateMenu.add(makeFromXlsItem);
        makeFromXlsItem.addActionListener(new ImportXlsAction(frame));

        frame = this;
        JMenu helpMenu = new JMenu("Help");
        frame.menuBar.add(helpMenu);
        JMenuItem contentsItem = new JMenuItem("Contents");
        JMenuItem aboutItem = new JMenuItem("About");
        helpMenu.add(contentsItem);
        helpMenu.add(aboutItem);
        contentsItem.addActionListener(new ContentsAction(frame));
        aboutItem.addActionListener(new AboutAction(frame));



        // Sharing the manager means canvas edits and the frame's discardAllEdits calls work on the
        // same history.
        canvas.undoManager = undoManager;


        // JFrame forwards setLayout to its content pane, so this BorderLayout replaces the
        // GroupLayout set above.
        this.setLayout(new BorderLayout());
        frame = this;
        frame.setSize(1024, 768);
        frame.getContentPane().add(frame.mainToolBar, BorderLayout.NORTH);
        frame.getContentPane().add(frame.canvas, BorderLayout.CENTER);
        frame.canvas.setBackground(Color.black);
        frame.mainToolBar.add(frame.openButton);
        frame.mainToolBar.add(frame.saveButton);
        frame.mainToolBar.add(frame.undoButton);
        frame.mainToolBar.add(frame.redoButton);
        // The grid, pan, draw, pad, coordinate and extra toolbars are nested inside mainToolBar,
        // which sits north of the canvas.
        frame.mainToolBar.add(frame.gridToolBar);
        frame.mainToolBar.add(frame.panToolBar);
        frame.mainToolBar.add(frame.footprintCombo);
        frame.mainToolBar.add(frame.drawToolBar);
        frame.mainToolBar.add(frame.padToolBar);
        frame.mainToolBar.add(frame.coordToolBar);
        frame.gridToolBar.add(frame.unitCombo);
        frame.gridToolBar.add(frame.gridLabel);
        frame.gridToolBar.add(frame.gridCombo);
        frame.gridToolBar.add(frame.snapLabel);
        frame.gridToolBar.add(frame.gridField);
        frame.panToolBar.add(frame.panButton);
        frame.panToolBar.add(frame.normalButton);
        frame.mainToolBar.add(frame.extraToolBar);
        frame.coordToolBar.add(frame.xLabel);
        frame.coordToolBar.add(frame.xField);
        frame.coordToolBar.add(frame.yLabel);
        frame.coordToolBar.add(frame.yField);

        frame.drawToolBar.add(frame.drawArcButton);
        frame.drawToolBar.add(frame.drawCircleButton);
        frame.drawToolBar.add(frame.drawRectButton);
        frame.drawToolBar.add(frame.drawLineButton);
        frame.drawToolBar.add(frame.drawPolygonButton);
        frame.drawToolBar.add(frame.textButton);
        frame.padToolBar.add(frame.roundPadButton);
        frame.padToolBar.add(frame.rectPadButton);
        frame.padToolBar.add(frame.ovalPadButton);
        frame.padToolBar.add(frame.smdRectPadButton);
        frame.padToolBar.add(frame.smdCirclePadButton);

        // Preferred sizes in pixels. Every control is 24 high, so the nested toolbars line up in
        // one row.
        frame.unitCombo.setPreferredSize(new Dimension(70, 24));
        frame.gridCombo.setPreferredSize(new Dimension(70, 24));
        frame.xLabel.setPreferredSize(new Dimension(15, 24));
        frame.yLabel.setPreferredSize(new Dimension(15, 24));
        frame.gridLabel.setPreferredSize(new Dimension(30, 24));
        frame.xField.setPreferredSize(new Dimension(50, 24));
        frame.yField.setPreferredSize(new Dimension(50, 24));
        frame.gridField.setPreferredSize(new Dimension(50, 24));
        frame.footprintCombo.setPreferredSize(new Dimension(150, 24));

        // ToolBarLayout is installed only after all children have been added to mainToolBar.
        ToolBarLayout layoutMgr = new ToolBarLayout(0);
        frame.mainToolBar.setLayout(layoutMgr);

        // Resource paths are relative to this class's package. If one image is missing,
        // getResource returns null, ImageIcon throws, and the remaining icons, the cursors, the
        // window icon and the title are skipped, with the stack trace printed.
        try {
            ImageIcon icon = new ImageIcon(frame.getClass().getResource("resources/Open.png"));
            frame.openButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Save.png"));
            frame.saveButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Redo.png"));
            frame.redoButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Undo.png"));
            frame.undoButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Draw_rect.png"));
            frame.drawRectButton.setIcon(icon);


            icon = new ImageIcon(frame.getClass().getResource("resources/Draw_circle.png"));
            frame.drawCircleButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Draw_arc.png"));
            frame.drawArcButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Draw_line.png"));
            frame.drawLineButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Draw_polygon.png"));
            frame.drawPolygonButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Text.png"));
            frame.textButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Draw_roundPad.png"));
            frame.roundPadButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Draw_RectPad.png"));
            frame.rectPadButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Draw_OvalPad.png"));
            frame.ovalPadButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/SMDRectPad.png"));
            frame.smdRectPadButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/SMDCirclePad.png"));
            frame.smdCirclePadButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Pan_XY1.png"));
            frame.panButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Normal1.png"));
            frame.normalButton.setIcon(icon);

            icon = new ImageIcon(frame.getClass().getResource("resources/Pan_XY.png"));
            // The hotspot is at 0,0, the top-left pixel of the pan image.
            frame.panCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                    icon.getImage(),
                    new Point(0, 0),
                    "pan");

            // The canvas gets the pan cursor as its normal cursor.
            frame.canvas.normalCursor = frame.panCursor;

            Image iconImage = Toolkit.getDefaultToolkit().
                    getImage(frame.getClass().getResource("resources/FTP.png"));
            frame.setIconImage(iconImage);
            
            // The title includes FileHeaders.partVersion.
            frame.setTitle("JumboCAD EDA " + FileHeaders.partVersion + " (Footprint editor)");

        } catch (Exception ex) {
                ex.printStackTrace();
            }


        // Page size is in the canvas units that setSnapSize uses, where applySnapField maps 1 mm
        // to 1000 units. 40000 by 20000 is therefore 40 mm by 20 mm.
        frame.canvas.state.tolerance = 0.015;
        canvas.state.pageWidth = 40000;
        canvas.state.pageHeight = 20000;

        // initGridValues runs before the unit and grid combo listeners are attached below, so its
        // setSelectedItem calls trigger none of them.
        initGridValues();

        frame = this;
        panButton.addActionListener(new CursorModeListener(frame));
        frame.normalButton.addActionListener(new CancelModeListener(frame));
        frame.openButton.addActionListener(new OpenAction(frame));
        frame.saveButton.addActionListener(new SaveAction(frame));
        frame.drawCircleButton.addActionListener(new CircleToolListener(frame));
        frame.drawArcButton.addActionListener(new ArcToolListener(frame));
        frame.drawLineButton.addActionListener(new LineToolListener(frame));
        frame.drawPolygonButton.addActionListener(new PolygonToolListener(frame));
        frame.drawRectButton.addActionListener(new RectToolListener(frame));
        frame.textButton.addActionListener(new TextToolListener(frame));
        frame.roundPadButton.addActionListener(new RoundPadListener(frame));
        frame.rectPadButton.addActionListener(new RectPadListener(frame));
        frame.ovalPadButton.addActionListener(new OvalPadListener(frame));
        frame.smdRectPadButton.addActionListener(new SmdRectPadListener(frame));
        frame.smdCirclePadButton.addActionListener(new SmdCirclePadListener(frame));
        frame.gridCombo.addActionListener(new GridComboListener(frame));
        frame.unitCombo.addActionListener(new UnitComboListener(frame));
        // This listener is attached before loadFootprint and loadLastFootprint refill
        // footprintCombo and change its selection, so those calls do reach it.
        frame.footprintCombo.addActionListener(new FootprintComboListener(frame));
        frame.undoButton.addActionListener(new UndoButtonListener(frame));
        frame.redoButton.addActionListener(new RedoButtonListener(frame));
        frame.gridField.addActionListener(new GridFieldListener(frame));
        gridField.addFocusListener(new GridFieldFocusListener(frame));

        add(canvas, BorderLayout.CENTER);


        // Builds an empty through-hole footprint first. loadLastFootprint below replaces it only
        // when the config file names a footprint that loads.
        loadFootprint();

        FootprintListRenderer symbolRenderer = new FootprintListRenderer(displayItems);
        footprintCombo.setRenderer(symbolRenderer);

        loadLastFootprint();
    }

    /**
     * Fills the two unit label lists but puts only the mm labels into gridCombo. The defaults
     * agree with each other: "1.0mm" matches grid spacing 1000 at 1000 units per mm, and the field
     * text "0.5" matches snap size 500.
     */
    private void initGridValues() {
        mmSizes.add("0.02mm");
        mmSizes.add("0.05mm");
        mmSizes.add("0.075mm");
        mmSizes.add("0.1mm");
        mmSizes.add("0.2mm");
        mmSizes.add("0.5mm");
        mmSizes.add("1.0mm");
        mmSizes.add("1.5mm");
        mmSizes.add("2mm");
        mmSizes.add("5mm");
        mmSizes.add("10mm");
        milSizes.add("1mil");
        milSizes.add("2mil");
        milSizes.add("5mil");
        milSizes.add("10mil");
        milSizes.add("20mil");
        milSizes.add("25mil");
        milSizes.add("50mil");
        milSizes.add("100mil");
        milSizes.add("200mil");
        milSizes.add("250mil");
        milSizes.add("300mil");
        milSizes.add("500mil");


        for (int i = 0; i < mmSizes.size(); i++) {
            gridCombo.addItem(mmSizes.get(i));
        }
        // setSelectedItem matches by equality, so these strings must equal a combo entry exactly.
        unitCombo.setSelectedItem("Unit mm");        
        gridCombo.setSelectedItem("1.0mm");
        gridField.setText("0.5");
        unitMode = 0;
        canvas.unitMode = unitMode;
        canvas.setGridSpacing(1000);
        canvas.setSnapSize(500);
    }

    /**
     * Clears footprintCombo and adds FileUtil.layerName(code) for each entry of displayItems, in
     * list order. Other methods select entries by that same name, for example layerName(6). An
     * empty list leaves the combo empty.
     */
    final void refreshFootprintList() {
        int size = displayItems.size();
        footprintCombo.removeAllItems();
        for (int i = 0; i < size; i++) {
            DrawItem item = (DrawItem) displayItems.get(i);
            String name = FileUtil.layerName(item.code);
            footprintCombo.addItem(name);
        }
    }

    /**
     * Reads the config file from FileUtil.getConfigPath("FOOTPRINT") line by line. Each recognised
     * line stores the text after its first colon, untrimmed, so "Root path:/lib" stores "/lib".
     * Then it loads and edits the named footprint. Any exception while reading or loading is
     * ignored, and the footprint from loadFootprint stays.
     */
    private void loadLastFootprint() {

        FileInputStream usedSymStream = null;
        DataInputStream usedSymData = null;
        BufferedReader usedSymReader = null;

        final File currentDirectory = new File(".");

        try {

            String cfgFile = FileUtil.getConfigPath("FOOTPRINT");

            File file = new File(cfgFile);

            if (file.exists()) {
                usedSymStream = new FileInputStream(file);
                usedSymData = new DataInputStream(usedSymStream);
                usedSymReader = new BufferedReader(new InputStreamReader(usedSymData));


                String aline;
                boolean foundSymbolName = false;
                int count = 0;
                int index = 0;

                // Breaking out of old_fashion skips the load and the repaint.
                old_fashion :
                {
                    // count is tested before readLine, so at most 10 lines are read. A line
                    // starting with "</End>" ends the loop early.
                    brakeNext:
                    while ((count < 10) && ((aline = usedSymReader.readLine()) != null)) {
                        count++;

                        if (aline.startsWith("</End>")) {
                            break;
                        }


                        // Each branch finds the first colon. A line that starts with a key but has
                        // no colon leaves the stored value unchanged.
                        index = 0;
                        if (aline.startsWith("Root path:")) {
                            index = aline.indexOf(":");
                            if (index > 0) {
                                libraryConfig.rootPath = aline.substring(index + 1);
                            }
                        } else if (aline.startsWith("Sub path:")) {
                            index = aline.indexOf(":");
                            if (index > 0) {
                                libraryConfig.subPath = aline.substring(index + 1);
                            }
                        } else if (aline.startsWith("Library name")) {
                            index = aline.indexOf(":");
                            if (index > 0) {
                                libraryConfig.libraryName = aline.substring(index + 1);
                            }
                        } else if (aline.startsWith("Symbol name:")) {
                            index = aline.indexOf(":");
                            if (index > 0) {
                                libraryConfig.symbolName = aline.substring(index + 1);
                                foundSymbolName = true;
                            }                        



                            // Reading stops at the first "Symbol name:" line, so keys written
                            // after it are never read.
                            break brakeNext;

                        }



                    }
                    // Without a symbol name nothing is loaded, and the empty through-hole
                    // footprint stays in place.
                    if (!foundSymbolName) {
                        break old_fashion;
                    }

                    // The library path is the sub path, a slash and the library name: sub path
                    // "fp" and library "smd" give "fp/smd". A null result means nothing is loaded.
                    FootprintData sym = FileUtil.loadFootprint(libraryConfig.rootPath, libraryConfig.subPath + "/" + libraryConfig.libraryName, libraryConfig.symbolName);

                    if (sym == null) {
                        break old_fashion;
                    }

                    // The canvas layer is set to 6 before editFootprint, which also selects layer
                    // 6's name in footprintCombo.
                    canvas.currentLayer = 6;
                    try {
                        // The object returned by FileUtil.deepCopy is what gets edited. An
                        // exception from the copy or from editFootprint is ignored, and the canvas
                        // still repaints.
                        editFootprint((FootprintData) FileUtil.deepCopy(sym));
                    } catch (Exception e) {
                    }
                    canvas.repaint();


                }
            }



        } catch (Exception err) {
        }
        try {
            usedSymData.close();

            usedSymReader.close();
            usedSymStream.close();

        } catch (Exception e) {
        }

    }

    /**
     * true enables "Change to SMD" and disables "Change to though hole"; false does the reverse.
     * Callers pass true for through-hole footprints, as in editFootprint's !data.twoLayer.
     */
    private void setEditMenuState(boolean enable){
        changeToSmdItem.setEnabled(enable);
        changeToThroughHoleItem.setEnabled(!enable);
    }

    
    /**
     * Makes data the edited footprint, with the layer lists, pad buttons and edit menu of its kind
     * and a fresh undo history. readFootprintList is the layer list for SMD, newFootprintList the
     * one for through hole.
     */
    final void editFootprint(FootprintData data) {
        // The old undo history belongs to the previous footprint, so it is dropped. The existing
        // limit is kept.
        undoManager.discardAllEdits();
        boolean smd = FileUtil.isSurfaceMount(data);
        // elements and displayItems each come from their own call of the same list method. Only
        // displayItems then loses codes 5 and 2.
        elements = smd ? FileUtil.readFootprintList() : FileUtil.newFootprintList();
        displayItems = smd ? FileUtil.readFootprintList() : FileUtil.newFootprintList();
        removeNonPadItems(displayItems);
        refreshFootprintList();
        footprintCombo.setSelectedItem(FileUtil.layerName(6));
        // footprint is assigned before updatePadButtons, which reads footprint.twoLayer.
        footprint = data;
        updatePadButtons();
        setEditMenuState(!data.twoLayer);
        // The canvas receives the data last, after the combo, the buttons and the menu have been
        // set for its kind.
        canvas.setLayer(data);
    }

    /**
     * Shows either the SMD pad buttons or the through-hole ones, never both, according to
     * footprint.twoLayer (true for SMD).
     */
    final void updatePadButtons(){
        boolean isSmd = footprint.twoLayer;
        smdCirclePadButton.setVisible(isSmd);
        smdRectPadButton.setVisible(isSmd);
        roundPadButton.setVisible(!isSmd);
        rectPadButton.setVisible(!isSmd);
        ovalPadButton.setVisible(!isSmd);
    }

    /**
     * Starts a new empty through-hole footprint (twoLayer false) with a fresh undo history limited
     * to 100 edits, layer 6 selected and canvas tool 1. setEditMenuState(true) offers only the
     * conversion to SMD.
     */
    final void loadFootprint() {


        undoManager.discardAllEdits();
        undoManager.setLimit(100);

        elements = FileUtil.newFootprintList();

        displayItems = FileUtil.newFootprintList();
        removeNonPadItems(displayItems);

        refreshFootprintList();

        activeTool = 6;
        footprint = new FootprintData();

        footprint.twoLayer = false;
        updatePadButtons();        

        setEditMenuState(true);

        DalvoFen frame = this;
        // Each listed layer 4, 5, 2 and 6 to 11 gets a fresh empty Layer. A repeated code
        // replaces the earlier Layer.
        for (int i = 0; i < frame.elements.size(); i++) {
            DrawItem item = (DrawItem) frame.elements.get(i);
            Map glayers;
            glayers = frame.footprint.layers;
            // Layer 4 also gets a text "U?" at font size 1300, and footprintName is taken from
            // that text, so it becomes "U?". newSmdFootprint uses font size 800 instead.
            if (item.code == 4) {
                glayers.put(item.code, new Layer());
                Layer layer = (Layer) glayers.get(4);
                TextItem titem = new TextItem();
                titem.setText("U?");
                titem.setFontSize(1300);
                layer.texts.add(titem);
                frame.footprint.footprintName = ((TextItem) layer.texts.get(0)).getText();
            }

            if (item.code == 5) {
                glayers.put(item.code, new Layer());
            }

            if (item.code == 2) {
                glayers.put(item.code, new Layer());
            }
            if (item.code == 6) {
                glayers.put(item.code, new Layer());
            }
            if (item.code == 7) {
                glayers.put(item.code, new Layer());
            }
            if (item.code == 8) {
                glayers.put(item.code, new Layer());
            }
            if (item.code == 11) {
                glayers.put(item.code, new Layer());
            }
            if (item.code == 9) {
                glayers.put(item.code, new Layer());
            }
            if (item.code == 10) {
                glayers.put(item.code, new Layer());
            }
        }


        // The layer is set on the canvas again after the combo selection changes.
        canvas.setLayer(frame.footprint);
        
        footprintCombo.setSelectedItem(FileUtil.layerName(6));

        canvas.setLayer(frame.footprint);
        canvas.setTool(1);
    }

    /**
     * Removes entries with code 5 or 2 from the list in place. The i-- after a removal makes the
     * loop recheck the element that slid into slot i. For codes [5, 2, 6]: 5 is removed, 2 moves
     * to slot 0 and is removed, and 6 stays.
     */
    private static void removeNonPadItems(ArrayList list) {

        for (int i = 0; i < list.size(); i++) {
            DrawItem elem = (DrawItem) list.get(i);
            if (elem.code == 5) {
                list.remove(i--);
            } else if (elem.code == 2) {
                list.remove(i--);
            }

        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        // Switches to Nimbus if it is installed, otherwise the default look and feel stays. Each
        // failure is logged at SEVERE and startup continues.
        try {

            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(DalvoFen.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(DalvoFen.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(DalvoFen.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(DalvoFen.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        // MainRunnable runs later on the Swing event dispatch thread.
        java.awt.EventQueue.invokeLater(new MainRunnable());
    }

    // Starts a new empty SMD footprint.
    static void newSmdFootprint(DalvoFen editor) {
        // Unlike loadFootprint, this creates only layer 4, and only if the new FootprintData lacks
        // it. It sets footprintName directly and uses font size 800 for the "U?" text.
        // setEditMenuState(false) offers only the conversion to through hole.
        editor.undoManager.discardAllEdits();
        editor.undoManager.setLimit(100);
        editor.elements = FileUtil.readFootprintList();
        editor.displayItems = FileUtil.readFootprintList();
        removeNonPadItems(editor.displayItems);
        editor.refreshFootprintList();
        editor.activeTool = 6;
        editor.footprintCombo.setSelectedItem(FileUtil.layerName(6));
        // The new footprint is assigned before updatePadButtons reads its twoLayer flag.
        editor.footprint = new FootprintData();
        editor.footprint.twoLayer = true;
        editor.footprint.footprintName = "U?";
        if (!editor.footprint.layers.containsKey(4)) {
            editor.footprint.layers.put(4, new Layer());
        }
        Layer layer = (Layer) editor.footprint.layers.get(4);
        TextItem titem = new TextItem("U?");
        titem.setFontSize(800);
        layer.texts.add(titem);
        editor.updatePadButtons();
        editor.setEditMenuState(false);
        editor.canvas.setLayer(editor.footprint);
        editor.canvas.setTool(1);
    }

    /**
     * The LibraryDialog mode argument is 0 here, 2 in saveFootprint and 3 in deleteFootprint. The
     * dialog receives an empty list.
     */
    static void openFootprint(DalvoFen editor) {
        ArrayList list = new ArrayList();
        JFrame owner = new JFrame();
        LibraryDialog dialog = new LibraryDialog(owner, true, editor.libraryConfig, list, 0);
        dialog.setVisible(true);
        dialog.setSize(600, 600);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Disposing the owner disposes the dialog too.
        owner.dispose();
        // the dialog returns the chosen footprint in the list
        if (list.size() > 0) {
            editor.editFootprint((FootprintData) list.get(0));
            editor.canvas.repaint();
        }
    }

    /**
     * Hands the dialog a list holding the canvas footprint, with mode 2. The temporary owner frame
     * is disposed once setVisible returns.
     */
    static void saveFootprint(DalvoFen editor) {
        ArrayList list = new ArrayList();
        // Saves canvas.footprintData, which need not be editor.footprint.
        list.add(editor.canvas.footprintData);
        JFrame owner = new JFrame();
        LibraryDialog dialog = new LibraryDialog(owner, true, editor.libraryConfig, list, 2);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setSize(260, 700);
        dialog.setVisible(true);
        owner.dispose();
    }

    /**
     * Mode 3 with the canvas footprint. Nothing in the editor is updated afterwards.
     */
    static void deleteFootprint(DalvoFen editor) {
        ArrayList list = new ArrayList();
        list.add(editor.canvas.footprintData);
        JFrame owner = new JFrame();
        LibraryDialog dialog = new LibraryDialog(owner, true, editor.libraryConfig, list, 3);
        dialog.setSize(600, 700);
        dialog.setVisible(true);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Disposing the owner disposes the dialog too.
        owner.dispose();
    }

    /**
     * Replaces only the canvas data with an empty FootprintData. editor.footprint, the pad
     * buttons, the edit menu and the undo history are left as they were.
     */
    static void closeFootprint(DalvoFen editor) {
        FootprintCanvas canvas = editor.canvas;
        canvas.footprintData = new FootprintData();
        canvas.setLayer(canvas.footprintData);
    }

    /**
     * Disposes the frame. The frame is set to DISPOSE_ON_CLOSE, so this matches closing the
     * window.
     */
    static void exitEditor(DalvoFen editor) {
        editor.dispose();
    }

    // Converts the current footprint to SMD: drops the hole layers and the drills.
    static void changeToSmd(DalvoFen editor) {
        // The undo history is dropped because the layer set and the pads change underneath it. The
        // lists are switched to the SMD layer list.
        editor.undoManager.discardAllEdits();
        editor.undoManager.setLimit(100);
        editor.elements = FileUtil.readFootprintList();
        editor.displayItems = FileUtil.readFootprintList();
        removeNonPadItems(editor.displayItems);
        editor.refreshFootprintList();
        editor.activeTool = 6;
        editor.footprintCombo.setSelectedItem(FileUtil.layerName(6));
        editor.activeTool = 6;
        // Edits canvas.footprintData and makes it editor.footprint at the end.
        // changeToThroughHole edits editor.footprint instead.
        Map layers = editor.canvas.footprintData.layers;
        // Layers 10 and 11 are removed from the footprint's layer map, and only when present.
        if (layers.containsKey(10)) {
            layers.remove(Integer.valueOf(10));
        }
        if (layers.containsKey(11)) {
            layers.remove(Integer.valueOf(11));
        }
        ArrayList pads = editor.canvas.footprintData.footprints;
        for (int i = 0; i < pads.size(); i++) {
            // Only the first PadStack of each pad element is converted.
            Footprint pad = (Footprint) pads.get(i);
            PadStack stack = (PadStack) pad.pads.get(0);
            // The drill becomes 0, and the hole shapes 24 and layerCode(0, 3) are removed before
            // ComponentUtils.replicateComponent runs on the pad.
            stack.diameter = 0.0;
            if (stack.layers.containsKey(24)) {
                stack.layers.remove(Integer.valueOf(24));
            }
            if (stack.layers.containsKey(FileUtil.layerCode(0, 3))) {
                stack.layers.remove(Integer.valueOf(FileUtil.layerCode(0, 3)));
            }
            ComponentUtils.replicateComponent(pad);
        }
        editor.canvas.repaint();
        editor.setEditMenuState(false);
        // twoLayer is set and the canvas footprint becomes editor.footprint before
        // updatePadButtons reads the flag. The menu then offers only the conversion back to
        // through hole.
        editor.canvas.footprintData.twoLayer = true;
        editor.footprint = editor.canvas.footprintData;
        editor.updatePadButtons();
    }

    // Converts the current footprint to through hole: adds the hole layers and drills.
    static void changeToThroughHole(DalvoFen editor) {
        // Same reset as changeToSmd, but with the through-hole layer list. Layers 10 and 11 are
        // added only where missing, so existing content is kept.
        editor.undoManager.discardAllEdits();
        editor.undoManager.setLimit(100);
        editor.elements = FileUtil.newFootprintList();
        editor.displayItems = FileUtil.newFootprintList();
        removeNonPadItems(editor.displayItems);
        editor.refreshFootprintList();
        editor.activeTool = 6;
        // Edits editor.footprint, while changeToSmd edits canvas.footprintData.
        Map layers = editor.footprint.layers;
        if (!layers.containsKey(10)) {
            layers.put(10, new Layer());
        }
        if (!layers.containsKey(11)) {
            layers.put(11, new Layer());
        }
        ArrayList pads = editor.footprint.footprints;
        for (int i = 0; i < pads.size(); i++) {
            // Each pad's first PadStack gets drill diameter 900.0, and its hole shapes are copied
            // from its shape 19.
            Footprint pad = (Footprint) pads.get(i);
            PadStack stack = (PadStack) pad.pads.get(0);
            stack.diameter = 900.0;
            // Shape 19 is copied into 24 and layerCode(0, 3) only where those are missing, so
            // existing hole shapes stay.
            PadLayer shape = (PadLayer) stack.layers.get(19);
            // A failed copy is swallowed. The drill set above stays, and
            // ComponentUtils.replicateComponent still runs.
            try {
                if (!stack.layers.containsKey(24)) {
                    stack.layers.put(24, (PadLayer) FileUtil.deepCopy(shape));
                }
                if (!stack.layers.containsKey(FileUtil.layerCode(0, 3))) {
                    stack.layers.put(FileUtil.layerCode(0, 3), (PadLayer) FileUtil.deepCopy(shape));
                }
            } catch (Exception e) {
            }
            ComponentUtils.replicateComponent(pad);
        }
        editor.canvas.repaint();
        editor.setEditMenuState(true);
        // twoLayer is cleared before updatePadButtons, so the through-hole pad buttons appear. The
        // menu offers only the conversion to SMD.
        editor.footprint.twoLayer = false;
        editor.updatePadButtons();
    }

    /**
     * Builds the path from the canonical working directory plus "\help\DalvoFen.chm" with
     * backslashes. It hands that path to rundll32 with url.dll's FileProtocolHandler, which opens
     * the file with its associated program on Windows. Any failure is ignored.
     */
    static void showHelpContents(DalvoFen editor) {
        File currentDirectory = new File(".");
        try {
            String helpFile = currentDirectory.getCanonicalPath() + "\\help\\DalvoFen.chm";
            Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", helpFile });
        } catch (Exception e) {
        }
    }

    // Puts the layers 4, 5, 2 and the selected one first, in that order.
    static void orderLayerList(ArrayList list, String selectedName) {
        // The list is cleared only after the copy succeeds, so a failed copy leaves it untouched.
        // Each step takes the first match only, and the rest keep their order. Codes [6, 2, 7, 4,
        // 5] with 7 selected become [4, 5, 2, 7, 6]. If the selected id is 4, 5 or 2, it has
        // already been moved and no extra entry is added.
        try {
            ArrayList source = (ArrayList) FileUtil.deepCopy(list);
            int selectedId = FileUtil.layerIdOf(selectedName);
            list.clear();
            for (int i = 0; i < source.size(); i++) {
                DrawItem item = (DrawItem) source.get(i);
                if (item.code == 4) {
                    list.add(item);
                    source.remove(i);
                    break;
                }
            }
            for (int i = 0; i < source.size(); i++) {
                DrawItem item = (DrawItem) source.get(i);
                if (item.code == 5) {
                    list.add(item);
                    source.remove(i);
                    break;
                }
            }
            for (int i = 0; i < source.size(); i++) {
                DrawItem item = (DrawItem) source.get(i);
                if (item.code == 2) {
                    list.add(item);
                    source.remove(i);
                    break;
                }
            }
            for (int i = 0; i < source.size(); i++) {
                DrawItem item = (DrawItem) source.get(i);
                if (item.code == selectedId) {
                    list.add(item);
                    source.remove(i);
                    break;
                }
            }
            for (int i = 0; i < source.size(); i++) {
                list.add((DrawItem) source.get(i));
            }
        } catch (Exception e) {
        }
    }

    // Enables the drawing tools that apply to the active layer.
    static void updateDrawButtons(DalvoFen editor) {
        // Layer ids 16 to 19, 21 to 24 and layerCode(0, 3) get no drawing tools.
        if (editor.activeTool <= 19 && editor.activeTool >= 16
                || editor.activeTool <= 24 && editor.activeTool >= 21 || editor.activeTool == FileUtil.layerCode(0, 3)) {
            // && binds tighter than ||, so this branch covers ids 16 to 19, ids 21 to 24 and
            // layerCode(0, 3).
            editor.drawArcButton.setEnabled(false);
            editor.drawLineButton.setEnabled(false);
            editor.drawPolygonButton.setEnabled(false);
            editor.drawCircleButton.setEnabled(false);
            editor.drawRectButton.setEnabled(false);
            editor.textButton.setEnabled(false);
            return;
        }
        // Layer 4 allows only text.
        if (editor.activeTool == 4) {
            editor.drawArcButton.setEnabled(false);
            editor.drawLineButton.setEnabled(false);
            editor.drawPolygonButton.setEnabled(false);
            editor.drawCircleButton.setEnabled(false);
            editor.drawRectButton.setEnabled(false);
            editor.textButton.setEnabled(true);
            return;
        }
        // Any layer not caught above except 7, 8, 10 and 11 gets every tool. Layer 6, for example,
        // lands here.
        if (editor.activeTool != 8 && editor.activeTool != 11 && editor.activeTool != 7
                && editor.activeTool != 10) {
            editor.drawArcButton.setEnabled(true);
            editor.drawLineButton.setEnabled(true);
            editor.drawCircleButton.setEnabled(true);
            editor.drawPolygonButton.setEnabled(true);
            editor.drawRectButton.setEnabled(true);
            editor.textButton.setEnabled(true);
            return;
        }
        // Layers 7, 8, 10 and 11 get every shape tool but no text.
        editor.drawArcButton.setEnabled(true);
        editor.drawLineButton.setEnabled(true);
        editor.drawPolygonButton.setEnabled(true);
        editor.drawCircleButton.setEnabled(true);
        editor.drawRectButton.setEnabled(true);
        editor.textButton.setEnabled(false);
    }

    // Rewrites the snap field from mils to mm when leaving mil mode.
    static void snapToMm(DalvoFen editor) {
        // Acts only while unitMode still says mil. The field value times 25.4 gives canvas units
        // at 1000 per mm, and the cast truncates it for the snap. For example, 20 mil gives 508
        // units, and the field is rewritten from formatNumber(0.508, 3). Unparsable text leaves
        // both the snap and the field unchanged.
        if (editor.unitMode == 1) {
            try {
                double value = Double.parseDouble(editor.gridField.getText());
                double micrometers = value * 25.4;
                int snap = (int) micrometers;
                editor.canvas.setSnapSize(snap);
                editor.gridField.setText(FileUtil.formatNumber(micrometers / 1000.0, 3));
            } catch (Exception e) {
            }
        }
    }

    // Rewrites the snap field from mm to mils when leaving mm mode.
    static void snapToMil(DalvoFen editor) {
        // Acts only while unitMode still says mm. 39.37007874015748 is mils per mm, since one mil
        // is 0.0254 mm. For example, 0.5 mm gives about 19.685 mil and a snap near 500 units, and
        // the cast drops the fraction. The field shows the mil value to 3 decimals.
        if (editor.unitMode == 0) {
            try {
                double mils = Double.parseDouble(editor.gridField.getText()) * 39.37007874015748;
                int snap = (int) (mils * 25.4);
                editor.canvas.setSnapSize(snap);
                editor.gridField.setText(FileUtil.formatNumber(mils, 3));
            } catch (Exception e) {
            }
        }
    }

    // Applies the snap value typed in the field in the current unit.
    static void applySnapField(DalvoFen editor) {
        // In mm mode the value times 1000 is rounded with Math.rint, which rounds halves to even,
        // so 0.25 gives 250. Unparsable text throws, is caught, and leaves the snap unchanged.
        try {
            double value = Double.parseDouble(editor.gridField.getText());
            if (editor.unitMode == 0) {
                int snap = (int) Math.rint(value * 1000.0);
                editor.canvas.setSnapSize(snap);
                return;
            }
            // In mil mode the value times 25.4 is rounded, and a result of 0 or less becomes 1:
            // 0.01 mil gives 0.254, which rounds to 0 and is raised to 1. The mm branch has no
            // such floor.
            int snap = (int) Math.rint(value * 25.4);
            if (snap <= 0) {
                editor.canvas.setSnapSize(1);
                return;
            }
            editor.canvas.setSnapSize(snap);
        } catch (Exception e) {
        }
    }

    private JMenuBar menuBar;
    private JButton openButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton redoButton;
    private javax.swing.JButton undoButton;
    /**
     * The drawing tool buttons that updateDrawButtons enables or disables according to activeTool.
     */
    JButton drawArcButton;
    JButton drawCircleButton;
    JButton drawLineButton;
    JButton drawPolygonButton;
    JButton drawRectButton;
    JButton textButton;
    private JButton roundPadButton;
    private JButton rectPadButton;
    private JButton ovalPadButton;
    private JButton smdRectPadButton;
    private JButton smdCirclePadButton;
    private JButton panButton;
    private JButton normalButton;
    JComboBox unitCombo;
    /**
     * Grid size labels filled by initGridValues. Only mmSizes is added to gridCombo there.
     */
    ArrayList milSizes;
    ArrayList mmSizes;

    JComboBox gridCombo;

    /**
     * Entries are the layer names that refreshFootprintList builds from displayItems.
     */
    JComboBox footprintCombo;
    private JLabel xLabel;
    private JLabel yLabel;
    private JLabel snapLabel;
    private JLabel gridLabel;


    private JToolBar drawToolBar;
    private JToolBar padToolBar;
    private JToolBar panToolBar;
    private JToolBar coordToolBar;
    private JToolBar mainToolBar;
    private JToolBar gridToolBar;
    private JToolBar extraToolBar;

    /**
     * Built from the Pan_XY image, and also given to the canvas as its normal cursor.
     */
    Cursor panCursor;

    private JMenuItem changeToSmdItem;
    private JMenuItem changeToThroughHoleItem;

}
