/*
 * Builds the main window of a PCB layout editor: a menu bar, nested tool bars, and a split pane
 * with the drawing panel on the left and a worker panel on the right. Every menu item and button
 * gets a listener that is handed this frame and calls back into its package-level methods. The
 * shared state is the layers list, which the drawing panel, the layer renderers and both combo
 * boxes all read, so any method that replaces the list must also push it into boardView and
 * rebuild the combos. Designs are written by buildSaveText and saveFile as one text entry inside a
 * zip archive, in tagged sections. loadFile reads those sections back and hands each block to a
 * matching reader method. Unit, grid and snap state sits in the combos, the snap field and
 * unitMode, which switchUnit and applyGridSize keep in step with the panel's snap size.
 */
package tallavan;

import de.schlichtherle.truezip.file.TConfig;
import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileWriter;
import de.schlichtherle.truezip.file.TVFS;
import de.schlichtherle.truezip.fs.FsOutputOption;
import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.Timer;

public class PCB extends JFrame {

    private JTextField xField = new JTextField(); //x Positon
    private JTextField yField = new JTextField(); //y Position
    private JTextField snapField = new JTextField(); //Distance Snap
    private JTextField modeField = new JTextField(); //For Mode 
    /**
     * The four status fields created above are passed to the panel, and the same field objects are
     * later placed in the status tool bar, so the panel and the tool bar share them.
     */
    BoardPanel boardView = new BoardPanel(xField, yField, snapField, modeField); //Main PCB Drawings panel
    /**
     * Loaded as a field initialiser, before the constructor body runs, so hasLayer, the layer
     * renderer and refreshLayerCombo in the constructor already see the default list. newDesign
     * and startNewDesign replace this reference, and each then reassigns boardView.layerList and
     * boardView.layerPolicy.layers so that the panel points at the new list.
     */
    ArrayList layers = common.FileUtil.loadLayers();
    /**
     * Filled only by rebuildItemNames, which clears it first and then adds layer names in display
     * order.
     */
    private ArrayList itemNames = new ArrayList(); //Object Name List

    /**
     * The project folder and name set from the arguments are provisional: loadProjectSetup, called
     * near the end, overwrites either of them when ProjectSetup.dat holds a matching line. The
     * order of steps matters. initDefaults runs before loadSettingFile, so saved settings override
     * the defaults. Listeners are attached before the settings file is read, so its combo
     * selections reach them. setSelectableItems runs after the settings, so it uses any layer
     * count they set.
     */
    public PCB(String projectPath, String pr) {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLayout(new BorderLayout());
        projectDir = projectPath;
        projectName = pr;
//Menu       
        setJMenuBar(menuBar);
//File Menu,    
        JMenu fileMenu = new JMenu("File");
        menuBar.add(fileMenu);
        JMenuItem newItem = new JMenuItem("New");
        JMenuItem openItem = new JMenuItem("Open");
        JMenuItem saveAsItem = new JMenuItem("SaveAs");
        JMenuItem closeItem = new JMenuItem("Close");
        JMenuItem exportGerberItem = new JMenuItem("Export Gerber");
        JMenuItem exitItem = new JMenuItem("Exit");
        fileMenu.add(newItem);
        fileMenu.add(openItem);
        fileMenu.add(saveAsItem);
        fileMenu.add(closeItem);
        fileMenu.add(exportGerberItem);
        fileMenu.add(exitItem);
        newItem.addActionListener(new NewDesignListener(this));
        openItem.addActionListener(new OpenFileListener(this));
        saveAsItem.addActionListener(new SaveAsListener(this));
        closeItem.addActionListener(new CloseListener(this));
        exportGerberItem.addActionListener(new ExportGerberListener(this));
        exitItem.addActionListener(new ExitListener(this));
//Library Menu
        JMenu libMenu = new JMenu("Library");
        menuBar.add(libMenu);
        JMenuItem libraryPackageItem = new JMenuItem("Library Package");
        libMenu.add(libraryPackageItem);
        libraryPackageItem.addActionListener(new LibraryPackageListener(this));
        // The Import menu is added here, so it sits between Library and Setting in the menu bar.
        // The Selectable menu is added later, after DRC.
        addImportMenu();
//Setting menu
        JMenu settingMenu = new JMenu("Setting");
        menuBar.add(settingMenu);
        JMenuItem layerColorItem = new JMenuItem("Layer color");
        JMenuItem padTextItem = new JMenuItem("Pad textSize/visible");
        JMenuItem viaHoleItem = new JMenuItem("Via hole");
        JMenuItem displaySequenceItem = new JMenuItem("Display Sequency");
        JMenuItem addLayerItem = new JMenuItem("Add PCB Layer");
        settingMenu.add(layerColorItem);
        settingMenu.add(padTextItem);
        settingMenu.add(viaHoleItem);
        settingMenu.add(displaySequenceItem);
        settingMenu.add(addLayerItem);
        layerColorItem.addActionListener(new LayerColorListener(this));
        padTextItem.addActionListener(new PadSettingListener(this));
        viaHoleItem.addActionListener(new ViaHoleListener(this));
        displaySequenceItem.addActionListener(new DisplaySequenceListener(this));
        addLayerItem.addActionListener(new AddLayerListener(this));

//DRC Menu
        JMenu drcMenu = new JMenu("DRC");
        menuBar.add(drcMenu);
        JMenuItem startRunItem = new JMenuItem("Start run");
        JMenuItem rulesItem = new JMenuItem("Rules");
        JMenuItem checkErrorItem = new JMenuItem("Check error");
        drcMenu.add(startRunItem);
        drcMenu.add(rulesItem);
        drcMenu.add(checkErrorItem);
        startRunItem.addActionListener(new StartRunListener(this));
        rulesItem.addActionListener(new RulesListener(this));
        checkErrorItem.addActionListener(new CheckErrorListener(this));
//Import Menu
//  Selectable Menu
        menuBar.add(selectableMenu);
//Help Menu,
        JMenu helpMenu = new JMenu("Help");
        menuBar.add(helpMenu);
        JMenuItem contentsItem = new JMenuItem("Contents");
        JMenuItem aboutItem = new JMenuItem("About");
        JMenuItem softwareUpdateItem = new JMenuItem("Check software update");
        JMenuItem libraryUpdateItem = new JMenuItem("Check Library update");
        helpMenu.add(contentsItem);
        helpMenu.add(softwareUpdateItem);
        helpMenu.add(libraryUpdateItem);
        helpMenu.add(aboutItem);
        contentsItem.addActionListener(new ContentsListener(this));
        softwareUpdateItem.addActionListener(new UpdateCheckListener(this));
        libraryUpdateItem.addActionListener(new LibraryUpdateListener(this));
        aboutItem.addActionListener(new AboutListener(this));

        common.FileUtil.initLibrary();
//.. Toolbars  
        getContentPane().add(mainToolBar, BorderLayout.NORTH);

//....Button File Tools              
        mainToolBar.add(openButton);
        mainToolBar.add(saveButton);
        mainToolBar.add(undoButton);
        shapeToolBar.add(layerCombo);
        shapeToolBar.add(rectButton);
        shapeToolBar.add(arcButton);
        shapeToolBar.add(lineButton);
        shapeToolBar.add(polygonButton);
        shapeToolBar.add(circleButton);
        shapeToolBar.add(textButton);
        shapeToolBar.add(holeButton);
        shapeToolBar.add(boardButton);
        routeToolBar.add(conductorCombo);
        routeToolBar.add(footprintButton);
        routeToolBar.add(wireButton);
        routeToolBar.add(traceButton);
        routeToolBar.add(copperButton);
        viewToolBar.add(normalButton);
        viewToolBar.add(panButton);
        viewToolBar.add(originButton);
        statusToolBar.add(unitCombo);
        statusToolBar.add(gridLabel);
        statusToolBar.add(gridCombo);
        statusToolBar.add(snapLabel);
        statusToolBar.add(snapField);
        statusToolBar.add(xLabel);
        statusToolBar.add(xField);
        statusToolBar.add(yLabel);
        statusToolBar.add(yField);
        statusToolBar.add(modeLabel);
        statusToolBar.add(modeField);
        // Maximum sizes stop the two combos from stretching across the tool bar. Preferred sizes
        // fix the widths of the labels and fields at a height of 22 pixels.
        unitCombo.setMaximumSize(new Dimension(70, 22));
        gridCombo.setMaximumSize(new Dimension(70, 22));
        xLabel.setPreferredSize(new Dimension(15, 22));
        yLabel.setPreferredSize(new Dimension(15, 22));
        gridLabel.setPreferredSize(new Dimension(30, 22));
        xField.setPreferredSize(new Dimension(80, 22));
        yField.setPreferredSize(new Dimension(80, 22));
        snapField.setPreferredSize(new Dimension(60, 22));
        modeLabel.setPreferredSize(new Dimension(40, 22));
        modeField.setPreferredSize(new Dimension(100, 22));    
        layerCombo.setPreferredSize(new Dimension(140, 22));
        conductorCombo.setPreferredSize(new Dimension(170, 22));
        mainToolBar.add(shapeToolBar);
        mainToolBar.add(viewToolBar);
        mainToolBar.add(routeToolBar);
        mainToolBar.add(statusToolBar);
        // The project's own tool bar layout replaces the default one after all four nested bars
        // have been added.
        common.ToolBarLayout layout = new common.ToolBarLayout(0);
        mainToolBar.setLayout(layout);        
        // getResource returns null for a missing image, and an ImageIcon built from that fails. In
        // that case the exception skips every later statement in this block, including the layer
        // combo fill and setTitle, and is only printed.
        try {
            ImageIcon openIcon = new ImageIcon(this.getClass().getResource("resources/Open.png"));
            openButton.setIcon(openIcon);
            ImageIcon saveIcon = new ImageIcon(this.getClass().getResource("resources/Save.png"));        
            saveButton.setIcon(saveIcon);
            ImageIcon undoIcon = new ImageIcon(this.getClass().getResource("resources/Undo.png"));            
            undoButton.setIcon(undoIcon);
            ImageIcon rectIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Rect.png"));
            rectButton.setIcon(rectIcon);
            ImageIcon circleIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Circle.png"));
            circleButton.setIcon(circleIcon);
            ImageIcon arcIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Arc.png"));
            arcButton.setIcon(arcIcon);
            ImageIcon lineIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Line.png"));
            lineButton.setIcon(lineIcon);
            ImageIcon polygonIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Polygon.png"));
            polygonButton.setIcon(polygonIcon);
            ImageIcon textIcon = new ImageIcon(this.getClass().getResource("resources/Text.png"));
            textButton.setIcon(textIcon);
            ImageIcon holeIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Hole.png"));
            holeButton.setIcon(holeIcon);
            ImageIcon boardIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Board.png"));
            boardButton.setIcon(boardIcon);
            ImageIcon wireIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Wire.png"));
            wireButton.setIcon(wireIcon);
            ImageIcon traceIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Trace.png"));
            traceButton.setIcon(traceIcon);
            ImageIcon copperIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Copper.png"));
            copperButton.setIcon(copperIcon);
            ImageIcon footprintIcon = new ImageIcon(this.getClass().getResource("resources/Draw_Footprint.png"));
            footprintButton.setIcon(footprintIcon);

            ImageIcon panIcon1 = new ImageIcon(this.getClass().getResource("resources/Pan_XY1.png"));
            panButton.setIcon(panIcon1);
            ImageIcon normalIcon = new ImageIcon(this.getClass().getResource("resources/Normal1.png"));
            normalButton.setIcon(normalIcon);
            ImageIcon originIcon = new ImageIcon(this.getClass().getResource("resources/Orign.png"));
            originButton.setIcon(originIcon);

            // The renderer is given the layers list so that it can draw each name in the combo.
            // refreshLayerCombo fills the names before the renderer is set.
            LayerNameRenderer renderer = new LayerNameRenderer(layers);
            refreshLayerCombo();
            layerCombo.setRenderer(renderer);
 
            ImageIcon panIcon;
            // The pan cursor uses its image's top-left corner (0, 0) as the hot spot. It is stored
            // in the panel rather than set on the frame.
            panCursor = Toolkit.getDefaultToolkit().createCustomCursor((panIcon = new ImageIcon(this.getClass().getResource("resources/Pan_XY.png"))).getImage(), new Point(0, 0), "pan");
            boardView.cursor = panCursor;
         
            Image iconImage = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("resources/PCB.png"));
            setIconImage(iconImage);
            setTitle("JumboCAD ED " + common.FileHeaders.partVersion + " (PCB Designer)");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The initial drawing layer is "Board" when a layer with code 0 exists, otherwise
            // "Assy 0" when code 12 exists. Selecting a name that is not in the combo leaves the
            // selection unchanged. updateToolState then enables or disables the shape buttons to
            // match, and any exception is swallowed.
            if (hasLayer(0)) {
                layerCombo.setSelectedItem("Board");
                updateToolState();
            } else if (hasLayer(12)) {
                layerCombo.setSelectedItem("Assy 0");
                updateToolState();
            } else {
                updateToolState();
            }
        } catch (Exception e) {
        }

        // Runs before the grid and unit combos get their listeners, so the default selections made
        // inside it do not fire them.
        initDefaults();     
        boardView.layerList = layers;
        // The panel receives the same ViaSettings object, so values changed later through the via
        // dialog are visible to it without being reassigned.
        boardView.originMarker = viaSettings;            
        // Kept in a field because newDesign, startNewDesign and other callers detach it from the
        // conductor combo while that combo is rebuilt, then attach it again.
        layerListener = new Netlist(this);
        panButton.addActionListener(new PanToolListener(this));
        normalButton.addActionListener(new NormalToolListener(this));
        originButton.addActionListener(new OriginToolListener(this));
        openButton.addActionListener(new OpenToolListener(this));
        saveButton.addActionListener(new SaveToolListener(this));
        circleButton.addActionListener(new CircleToolListener(this));
        arcButton.addActionListener(new ArcToolListener(this));
        lineButton.addActionListener(new LineToolListener(this));
        polygonButton.addActionListener(new PolygonToolListener(this));
        rectButton.addActionListener(new RectToolListener(this));
        textButton.addActionListener(new TextToolListener(this));
        holeButton.addActionListener(new HoleToolListener(this));
        boardButton.addActionListener(new BoardToolListener(this));

        footprintButton.addActionListener(new FootprintToolListener(this));
        undoButton.addActionListener(new UndoListener(this));
        wireButton.addActionListener(new WireToolListener(this));
        traceButton.addActionListener(new TraceToolListener(this));
        copperButton.addActionListener(new CopperToolListener(this));
        gridCombo.addActionListener(new GridComboListener(this));
        unitCombo.addActionListener(new UnitComboListener(this));
        layerCombo.addActionListener(new LayerComboListener(this));
        snapField.addActionListener(new SnapFieldListener(this));
        snapField.addFocusListener(new SnapFocusListener(this));
        this.addComponentListener(new ResizeListener(this));
        conductorCombo.addActionListener(layerListener);
        boardView.addPropertyChangeListener(new PropertyListener(this));
        // This call runs with the conductor listener already attached, so the selection changes
        // made while refilling the combo reach it. Later rebuilds in newDesign and startNewDesign
        // detach it first.
        rebuildConductorCombo();
        // A true result means colour data was parsed into layers, so both combos are refilled from
        // the changed list.
        if (loadSettingFile()) {
            refreshLayerCombo();
            rebuildConductorCombo();
        }
        // Uses the layer count that loadSettingFile may have just set. Without a settings file it
        // uses whatever count the panel started with.
        setSelectableItems(boardView.layerCount);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(boardView);
        splitPane.setRightComponent(workerTask);
        // The worker panel is also a Runnable. It is started on its own thread as well as shown as
        // the right half of the split pane.
        Thread t = new Thread(workerTask);
        t.start();
        boardView.setBackground(Color.black);
        boardView.setSize(1020, 750);
        loadProjectSetup();
        // A Swing timer delay is in milliseconds, so 600000 fires the auto-save listener every ten
        // minutes for as long as the frame exists.
        Timer timer = new Timer(600000, new AutoSaveListener(this));
        timer.start();
        boardView.mode = 4;
     
        // When the licence check fails, the licence dialog is shown and the check is run again,
        // but its result is not used here.
        if (common.LicenseChecker.isLicensed() == false) {
            new common.LicenseDialog(null, true);
            common.LicenseChecker.isLicensed();
        }
        ready = true;
        common.FileUtil.recordOpen("PCB");
    }

    /**
     * Linear scan by layer code that stops at the first match. An empty list gives false.
     */
    private boolean hasLayer(int code) {
        for (int i = 0; i < layers.size(); i++) {
            if (((common.DrawItem) layers.get(i)).code == code) {
                return true;
            }
        }
        return false;
    }

    private void addImportMenu() {
        JMenu fpgaMenu = new JMenu("Import");
        menuBar.add(fpgaMenu);
        JMenuItem jumboCAD = new JMenuItem("JumboCAD netlist V1.1");
        fpgaMenu.add(jumboCAD);
        jumboCAD.addActionListener(new NetlistImportListener(this));
    }

    /**
     * Fill the conductor combobox with the conductor layers
     */
    final void rebuildConductorCombo() {
        // Clearing sits in its own try, so a failure here does not stop the refill below.
        try {
            conductorCombo.removeAllItems();
        } catch (Exception e) {
        }
        try {
            // Items are added in the order of the layers list, so the combo follows the current
            // layer order. Inner indexes below 10 get a space ("Inner 3 Conductor") and 10 to 13
            // get none ("Inner12 Conductor"), so the number always sits at characters 5 and 6.
            // selectConductorLayer relies on that by reading substring(5, 7).
            for (int i = 0; i < layers.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers.get(i);
                if (layer.code == 19) {
                    conductorCombo.addItem("Top Conductor");
                }
                if (layer.code == 24) {
                    conductorCombo.addItem("Bottom Conductor");
                }
                for (int j = 0; j < 10; j++) {
                    if (layer.code == common.FileUtil.layerCode(j, 3)) {
                        conductorCombo.addItem("Inner " + Integer.toString(j) + " Conductor");
                    }
                }
                for (int j = 10; j < 14; j++) {
                    if (layer.code == common.FileUtil.layerCode(j, 3)) {
                        conductorCombo.addItem("Inner" + Integer.toString(j) + " Conductor");
                    }
                }
            }
            LayerNameRenderer renderer = new LayerNameRenderer(layers);
            conductorCombo.setRenderer(renderer);
            // On an empty combo setSelectedIndex(0) throws, and the catch leaves the combo empty
            // with no selection.
            conductorCombo.setSelectedIndex(0);
        } catch (Exception e) {
        }

    }

    /**
     * Enable or disable layer buttons depends on current layer
     */
    final void updateToolState() {
        // A null selection, as happens while the layer combo is being refilled, leaves the six
        // buttons in their current state.
        String layerName = (String) layerCombo.getSelectedItem();
        if (layerName != null) {
            // Only names starting with "Board" or "Drill Hole" disable the six shape tools. Every
            // other drawing layer enables them again.
            if (layerName.startsWith("Board")  
                    || layerName.startsWith("Drill Hole")) {
                arcButton.setEnabled(false);
                lineButton.setEnabled(false);
                rectButton.setEnabled(false);
                polygonButton.setEnabled(false);
                textButton.setEnabled(false);
                circleButton.setEnabled(false);
            } else {
                arcButton.setEnabled(true);
                lineButton.setEnabled(true);
                rectButton.setEnabled(true);
                polygonButton.setEnabled(true);
                textButton.setEnabled(true);
                circleButton.setEnabled(true);
            }
        }
    }

    /**
     * Sort Layer order in Layers List
     */
    private void sortLayers() {
        try {
            // First pass: right after each layer with code 19, the entries with codes 18, 17 and
            // 16 are moved to follow it in that order. When the moved entry lay before the
            // insertion point, removing it shifts that point left, hence the decrement. Example:
            // [18, 19, X]. Code 19 is found at index 1, so i becomes 2. Code 18 is removed from
            // index 0, giving [19, X], and i drops to 1. Inserting at 1 gives [19, 18, X] with i
            // at 2.
            for (int i = 0; i < layers.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers.get(i);
                if (layer.code == 19) {
                    i++;
                    for (int j = 0; j < layers.size(); j++) {
                        common.DrawItem soldermask = (common.DrawItem) layers.get(j);
                        if (soldermask.code == 18) {
                            layers.remove(j);
                            if (j < i) {
                                i--;
                            }
                            // i is advanced past each inserted entry. The outer loop therefore
                            // resumes after the group it has just placed and does not visit those
                            // entries again as candidates.
                            layers.add(i++, soldermask);
                            break;
                        }
                    }
                    for (int j = 0; j < layers.size(); j++) {
                        common.DrawItem pastemask = (common.DrawItem) layers.get(j);
                        if (pastemask.code == 17) {
                            layers.remove(j);
                            if (j < i) {
                                i--;
                            }
                            layers.add(i++, pastemask);
                            break;
                        }
                    }

                    for (int j = 0; j < layers.size(); j++) {
                        common.DrawItem silk = (common.DrawItem) layers.get(j);
                        if (silk.code == 16) {
                            layers.remove(j);
                            if (j < i) {
                                i--;
                            }
                            layers.add(i++, silk);
                            break;
                        }
                    }
                }
            }
            // Same pass for code 24, which gets the entries with codes 23, 22 and 21 placed right
            // after it in that order.
            for (int i = 0; i < layers.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers.get(i);
                if (layer.code == 24) {
                    i++;
                    for (int j = 0; j < layers.size(); j++) {
                        common.DrawItem soldermask = (common.DrawItem) layers.get(j);
                        if (soldermask.code == 23) {
                            layers.remove(j);
                            if (j < i) {
                                i--;
                            }
                            layers.add(i++, soldermask);
                            break;
                        }
                    }
                    for (int j = 0; j < layers.size(); j++) {
                        common.DrawItem pastemask = (common.DrawItem) layers.get(j);
                        if (pastemask.code == 22) {
                            layers.remove(j);
                            if (j < i) {
                                i--;
                            }
                            layers.add(i++, pastemask);
                            break;
                        }
                    }

                    for (int j = 0; j < layers.size(); j++) {
                        common.DrawItem silk = (common.DrawItem) layers.get(j);
                        if (silk.code == 21) {
                            layers.remove(j);
                            if (j < i) {
                                i--;
                            }
                            layers.add(i++, silk);
                            break;
                        }
                    }
                }
            }
            // For every inner index from 0 to 13, the layer with layerCode(L, 3) is followed by
            // the entries with layerCode(L, 2), (L, 1) and (L, 0), in that order. Indexes with no
            // such layer in the list are passed over.
            for (int L = 0; L < 14; L++) {
                for (int i = 0; i < layers.size(); i++) {

                    common.DrawItem layer = (common.DrawItem) layers.get(i);
                    if (layer.code == common.FileUtil.layerCode(L, 3)) {

                        i++;
                        for (int j = 0; j < layers.size(); j++) {

                            common.DrawItem mask = (common.DrawItem) layers.get(j);
                            if (mask.code == common.FileUtil.layerCode(L, 2)) {
                                // When the entry lies at or after the insertion point, it can be
                                // removed first: removing it does not shift positions below j, so
                                // i still points just after the group.
                                if (j >= i) {
                                    layers.remove(j);
                                    layers.add(i++, mask);
                                } else {
                                    // When the mask lies before the insertion point, it is
                                    // inserted first, so index j still names the original entry
                                    // when it is removed. The removal moves the insertion point
                                    // back by one.
                                    layers.add(i++, mask);
                                    layers.remove(j);
                                    i--;
                                }

                                break;
                            }
                        }

                        for (int j = 0; j < layers.size(); j++) {

                            common.DrawItem mask = (common.DrawItem) layers.get(j);
                            if (mask.code == common.FileUtil.layerCode(L, 1)) {
                                if (j >= i) {
                                    layers.remove(j);
                                    layers.add(i++, mask);
                                } else {
                                    layers.add(i++, mask);
                                    layers.remove(j);
                                    i--;
                                }
                                break;
                            }
                        }

                        for (int j = 0; j < layers.size(); j++) {

                            common.DrawItem mask = (common.DrawItem) layers.get(j);
                            if (mask.code == common.FileUtil.layerCode(L, 0)) {
                                if (j >= i) {
                                    layers.remove(j);
                                    layers.add(i++, mask);
                                } else {
                                    layers.add(i++, mask);
                                    layers.remove(j);
                                    i--;
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // After sorting, the conductor combo is set from the first layer in list order whose
            // code is 19, 24 or between 26 and 96. Its selection is the text returned by
            // layerName. A text that is not in the combo leaves the selection unchanged, and any
            // failure during sorting is swallowed.
            for (int i = 0; i < layers.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers.get(i);
                if (layer.code == 19) {
                    conductorCombo.setSelectedItem(common.FileUtil.layerName(layer.code));
                    break;
                } else if (layer.code == 24) {
                    conductorCombo.setSelectedItem(common.FileUtil.layerName(layer.code));
                    break;
                } else if (layer.code >= 26 
                        && layer.code <= 96) {
                    conductorCombo.setSelectedItem(common.FileUtil.layerName(layer.code));
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Update layer in layer combo box
     */
    final void refreshLayerCombo() {
        // Items are removed only when there are some. Removing fires selection changes, and
        // updateToolState tolerates the null selection this produces.
        if (layerCombo.getItemCount() > 0) {
            layerCombo.removeAllItems();
        }
        int sz = layers.size();
        for (int i = 0; i < sz; i++) {
            common.DrawItem layer = (common.DrawItem) layers.get(i);
            String name = layer.name;
            // A name that contains any of these substrings is left out, and the test is
            // case-sensitive. "Board" and "Assy 0", which the constructor looks for, contain none
            // of them and so stay in the combo.
            if (!(name.contains("Copper")
                    || name.contains("Pad")
                    || name.contains("Via")
                    || name.contains("Trace")
                    || name.contains("Silkscreen")
                    || name.contains("SolderMask")
                    || name.contains("PasteMask")
                    || name.contains("Ref")
                    || name.contains("PinNo"))) {
                layerCombo.addItem(name);
            }
        }
    }

    /**
     * Default values
     */
    private void initDefaults() {
        //Create vector string units mm and mil...
        mmValues.add("0.02mm");
        // Grid values are kept as text with a unit suffix. switchUnit recovers the number by
        // cutting the text at "mm" or "mil", so every entry must end with its suffix. Calling this
        // method a second time would append the values again, and it is called once, from the
        // constructor.
        mmValues.add("0.05mm");
        mmValues.add("0.075mm");
        mmValues.add("0.1mm");
        mmValues.add("0.2mm");
        mmValues.add("0.5mm");
        mmValues.add("1.0mm");
        mmValues.add("1.5mm");
        mmValues.add("2mm");
        mmValues.add("5mm");
        mmValues.add("10mm");

        milValues.add("1mil");
        milValues.add("2mil");
        milValues.add("5mil");
        milValues.add("10mil");
        milValues.add("20mil");
        milValues.add("25mil");
        milValues.add("50mil");
        milValues.add("100mil");
        milValues.add("200mil");
        milValues.add("250mil");
        milValues.add("300mil");
        milValues.add("500mil");

        // The grid combo starts with the millimetre list, which matches the "Unit mm" selection
        // and unitMode 0 set just below.
        for (int i = 0; i < mmValues.size(); i++) {
            gridCombo.addItem(mmValues.get(i));
        }

        unitCombo.setSelectedItem("Unit mm");
        gridCombo.setSelectedItem("5mm");       
        snapField.setText("0.2");     
        unitMode = 0;
        boardView.unitMode = unitMode;
        // Sizes are passed in thousandths of a millimetre, the same scale applyGridSize uses: a
        // 5mm grid gives 5000, and a snap text of 0.2 gives 200.
        boardView.setGridSpacing(5000);
        boardView.setSnapSize(200);
        boardView.grid.spacing = 0.005;
    }

    /**
     * Change unit between mm and mil.Both grid and snap text field are changed
     *
     * @param unit new unit
     */
    void switchUnit(String unit) {
        String sUnit = unit;
        // Any text other than "Unit mm" is treated as mil. The branches compare the unitCombo item
        // text exactly.
        if (sUnit.equals("Unit mm")) {
            // The snap text is converted only when coming from mil, so choosing mm while already
            // in mm leaves it alone. Example: a snap of "10" mil gives 254.0. The panel snap
            // becomes 254, and 0.254 is written back through formatNumber as the new millimetre
            // text. Text that does not parse leaves the snap untouched.
            if (unitMode == 1) {
                try {
                    double snapValue = Double.parseDouble(snapField.getText());
                    double mm = snapValue * 25.4;
                    int sizeMM = (int) mm;           
                    boardView.setSnapSize(sizeMM);
                    String newSnapText = common.FileUtil.formatNumber(mm / 1000.0, 3);
                    snapField.setText(newSnapText);
                } catch (Exception e2) {
                }
            }
            boardView.unitMode = 0;
            unitMode = 0;
            // The current grid is converted to thousandths of a millimetre whatever its unit, so
            // it can be compared with the new list. Example: "25mil" gives 635.0 and "5mm" gives
            // 5000.0.
            String value = (String) gridCombo.getSelectedItem();
            double currentGrid;
            if (value.endsWith("mm")) {
                String number = value.substring(0, value.indexOf("mm"));
                currentGrid = Double.parseDouble(number) * 1000;
            } else {
                String number = value.substring(0, value.indexOf("mil"));
                currentGrid = Double.parseDouble(number) * 25.4;
            }
            // Refilling the combo selects its first item, so if no entry matches in the loop
            // below, the grid ends at the first entry in the list.
            gridCombo.removeAllItems();
            for (int i = 0; i < mmValues.size(); i++) {
                String mm = (String) mmValues.get(i);
                gridCombo.addItem(mm);
            }
            // Picks the first millimetre entry strictly larger than the current grid. Example: 635
            // from "25mil" passes 20 through 500 and stops at 1000, giving "1.0mm". A grid of
            // 12700 from "500mil" matches none and stays on "0.02mm".
            for (int i = 0; i < mmValues.size(); i++) {
                String mm = (String) mmValues.get(i);
                int indexMM = mm.indexOf("mm");
                String number = mm.substring(0, indexMM);
                double nValue = Double.parseDouble(number); //mm

                if ((int) (nValue * 1000) > currentGrid) {
                    gridCombo.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            // Millimetres are turned into mils by multiplying by 39.37…, and multiplying by 25.4
            // turns the result back into thousandths of a millimetre for the panel. Example: "0.2"
            // gives about 7.874 mil, and the snap becomes about 200 once the cast truncates toward
            // zero.
            if (unitMode == 0) {
                try {
                    String sValue = snapField.getText();
                    double mils = Double.parseDouble(sValue) * 39.37007874015748;
                    int sizeMIL = (int) (mils * 25.4);
                    boardView.setSnapSize(sizeMIL);
                    String sNewSnapText = common.FileUtil.formatNumber(mils, 3);
                    snapField.setText(sNewSnapText);
                } catch (Exception e2) {
                }
            }
            boardView.unitMode = 1;
            unitMode = 1;
            String value = (String) gridCombo.getSelectedItem();
            double currentGrid;
            if (value.endsWith("mm")) {
                String number = value.substring(0, value.indexOf("mm"));
                currentGrid = Double.parseDouble(number) * 1000;
            } else {
                String number = value.substring(0, value.indexOf("mil"));
                currentGrid = Double.parseDouble(number) * 25.4;
            }
            gridCombo.removeAllItems();
            for (int i = 0; i < milValues.size(); i++) {
                gridCombo.addItem(milValues.get(i));
            }
            // Finds the first mil entry whose size is larger than the current grid, then selects
            // the entry just before it, or index 0 when the first larger entry is at index 0 or 1.
            // Example: "5mm" is 5000. "200mil" (5080) is the first larger entry, at index 8, so
            // index 7, "100mil", is chosen.
            for (int i = 0; i < milValues.size(); i++) {
                String mil = (String) milValues.get(i);
                int indexMil = mil.indexOf("mil");
                String number = mil.substring(0, indexMil);
                int mm = (int) (25.4 * Double.parseDouble(number));

                if (mm > currentGrid) {
                    if (i > 1) {
                        gridCombo.setSelectedIndex(i - 1);
                    } else {
                        gridCombo.setSelectedIndex(0);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Apply the value of the snap text field as snap size.
     */
    final void applyGridSize() {
        // Text that does not parse leaves the panel's snap size unchanged, because the exception
        // is swallowed.
        try {
            double value = Double.parseDouble(snapField.getText());
            if (unitMode == 0) {  //mm   
                // Millimetre text is rounded to the nearest thousandth. Example: "0.2" gives 200
                // and "0.0004" gives 0.
                double snapSizeMM = Math.rint(value * 1000);
                int size = (int) snapSizeMM;           
                boardView.setSnapSize(size);
            } else {
                // Mil text is scaled by 25.4 and rounded. Example: "10" gives 254. A result of 0
                // or less becomes 1, and this clamp exists only on the mil path.
                double snap = value * 25.4;
                int sizeMIL = (int) Math.rint(snap);

                if (sizeMIL <= 0) {  
                    boardView.setSnapSize(1);
                    return;
                }
                boardView.setSnapSize(sizeMIL);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuild the list of layer names in display order.
     */
    final void rebuildItemNames() {
        // The list is cleared before the try, so if an exception occurs it is left holding only
        // the names added so far.
        itemNames.clear();
        try {
            // Works on a deep copy so that the removals below do not change the layers list shared
            // with the panel and the combos.
            ArrayList layers2 = (ArrayList) common.FileUtil.deepCopy(layers);
            for (int i = 0; i < layers2.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers2.get(i);
                int code = layer.code;
                // The single-code passes take the first layer with each code, in the fixed order
                // 6, 12, 13, 14, 15 and later 9. They add the layer's own name and remove that
                // entry, so a duplicate code adds only one name.
                if (code == 6) {
                    itemNames.add(layer.name);
                    layers2.remove(i);
                    break;
                }
            }
            for (int i = 0; i < layers2.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers2.get(i);
                int code = layer.code;
                if (code == 12) {
                    itemNames.add(layer.name);
                    layers2.remove(i);
                    break;
                }
            }
            for (int i = 0; i < layers2.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers2.get(i);
                int code = layer.code;
                if (code == 13) {
                    itemNames.add(layer.name);
                    layers2.remove(i);
                    break;
                }
            }
            for (int i = 0; i < layers2.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers2.get(i);
                int code = layer.code;
                if (code == 14) {
                    itemNames.add(layer.name);
                    layers2.remove(i);
                    break;
                }
            }
            for (int i = 0; i < layers2.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers2.get(i);
                int code = layer.code;
                if (code == 15) {
                    itemNames.add(layer.name);
                    layers2.remove(i);
                    break;
                }
            }
            //Print layers         
            for (int i = 0; i < layers2.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers2.get(i);
                int code = layer.code;
                if (common.FileUtil.isPrintLayer(code)) {
                    itemNames.add(common.FileUtil.layerName(code));
                    layers2.remove(i);
                    for (int j = 0; j < layers2.size(); j++) {
                        int code2 = ((common.DrawItem) layers2.get(j)).code;
                        if (common.FileUtil.isPrintLayer(code2)) {
                            layers2.remove(j--);
                        }
                    }
                    break;
                }
            }
            //Conductor layers   
            for (int copperLayer = 0; copperLayer < 14; copperLayer++) {
                for (int cli = 0; cli < layers2.size(); cli++) {
                    common.DrawItem layer = (common.DrawItem) layers2.get(cli);
                    int code = layer.code;
                    int L = common.FileUtil.indexOfLayer(code);
                    if (L >= 0) {
                        String name = common.FileUtil.layerName(code);
                        itemNames.add(name);
                        for (int j = 0; j < layers2.size(); j++) {
                            String swapName = common.FileUtil.layerName(((common.DrawItem) layers2.get(j)).code);
                            if (swapName != null && swapName.equals(name)) {
                                layers2.remove(j--);
                            }
                        }
                        break;
                    }
                }
            }
            for (int i = 0; i < layers2.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers2.get(i);
                int code = layer.code;
                if (code == 9) {
                    itemNames.add(layer.name);
                    layers2.remove(i);
                    break;
                }
            }
            //Drill Holes
            for (int i = 0; i < layers2.size(); i++) {
                common.DrawItem layer = (common.DrawItem) layers2.get(i);
                int code = layer.code;
                if (common.FileUtil.isHoleCode(code)) {
                    itemNames.add(common.FileUtil.layerName(code));
                    layers2.remove(i--);
                    for (int c2 = 0; c2 < layers2.size(); c2++) {
                        if (common.FileUtil.isHoleCode(((common.DrawItem) layers2.get(c2)).code)) {
                            layers2.remove(c2--);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Action New Design
     */
    final void newDesign() {
        // The order matters. The panel is cleared, the default list is loaded, and both panel
        // references are pointed at it before any combo is rebuilt from it. The conductor listener
        // is detached during the rebuild so the refill does not reach it. layerCount is set to 2
        // for the default list, and any failure is swallowed.
        try {
            boardView.clearBoard();          
            layers = common.FileUtil.loadLayers();          
            boardView.layerPolicy.layers = this.layers;            
            boardView.layerList = this.layers;    
            boardView.layerCount = 2;
            conductorCombo.removeActionListener(layerListener);
            rebuildConductorCombo();
            conductorCombo.addActionListener(layerListener);
            layerCombo.setRenderer(new LayerNameRenderer(this.layers));
            refreshLayerCombo();
            layerCombo.setSelectedIndex(0);
            rebuildItemNames();
        } catch (Exception e) {
        }
    }

    /**
     * Action Save file to a new name
     */
    final void saveAs() {
        // The list is seeded with the current file name. The dialog is expected to append the
        // chosen name as a second element, so a size above one means a name was chosen. The design
        // is then saved and fileName is updated to that name.
        ArrayList projectFiles = new ArrayList();
        projectFiles.add(fileName);
        ProjectDialog pd = new ProjectDialog(this, true, projectDir, projectName, projectFiles, "save");
        pd.setSize(300, 500);
        pd.setVisible(true);
        if (projectFiles.size() > 1) {
            saveFile(projectDir, projectName, (String) projectFiles.get(1));
            fileName = (String) projectFiles.get(1);

        }
    }

    /**
     * Zip data to a zip file
     *
     * @param path Project folder
     * @param zipFile Zip file name
     * @param textFile Entry name inside the zip file
     */
    final void saveFile(String path, String zipFile, String textFile) {
        // The project folder and archive name are joined with the file separator. The part after
        // "/" is taken by TFile as an entry inside that archive. For example, folder "proj",
        // archive "demo" and entry "board1" write board1 inside proj/demo.
        String zipPath = path + File.separator + zipFile;
        // TFile treats the archive as a folder, so the path after it names the entry to write.
        File f = new TFile(zipPath + "/" + textFile);
        // The whole design text is built before the archive is touched, so a failure while
        // building yields shorter text rather than a half-written entry.
        String text = buildSaveText();
        Writer out = null;
        TConfig config = null;
        try {
            // push places a new configuration on top of the current one. The GROW output option
            // lets TrueZIP update an existing archive by appending the changed entry instead of
            // rewriting the whole file. config.close() in the finally block pops the configuration
            // again.
            config = TConfig.get();                         
            config = TConfig.push();
            config.setOutputPreferences(config.getOutputPreferences()
                    .set(FsOutputOption.GROW)) ;
            try {
                try {                              
                    // If opening the writer fails, out stays null. The close in the finally block
                    // then throws, and that exception is swallowed after the error dialog has been
                    // shown.
                    out = new TFileWriter(f);
                    out.write(text);
                    out.flush();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, "Writing error ! " + zipPath);
                } finally {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Writing error ! " + zipPath);
            } finally {
                try {
                    config.close();
                } catch (Exception e) {
                }
            }
        } finally {
            try {
                // TVFS.umount commits pending archive changes to disk. It runs even when writing
                // failed, and its own failure is swallowed.
                TVFS.umount();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Load color settings
     *
     * @return True if loading success
     */
    private boolean loadSettingFile() {
        File home = new File(".");
        FileInputStream fs = null;

        try {
            // The settings file is looked up by the key "PCB". A missing file throws from the
            // stream constructor, and the method then returns false.
            String settingFile = common.FileUtil.getConfigPath("PCB");
            File f = new File(settingFile);
            fs = new FileInputStream(settingFile);
            DataInputStream ls = new DataInputStream(fs);
            BufferedReader br = new BufferedReader(new InputStreamReader(ls));
            // The first three lines are skipped. The fourth line is read as the conductor count
            // only when it starts with the exact prefix. Example: "No of Conductive Layer :4" sets
            // layerCount to 4, while a space after the colon makes parseInt fail and the method
            // returns false.
            String line = br.readLine();
            line = br.readLine();
            line = br.readLine();
            line = br.readLine(); //for number of conductive layers
            if (line != null) {
                if (line.startsWith("No of Conductive Layer :")) {
                    String value = line.substring(line.indexOf(":") + 1);
                    int layers = Integer.parseInt(value);
                    boardView.layerCount = layers;
                }
            }
            // The fifth line carries unit, grid and snap separated by "$". Example: "Unit
            // mm$5mm$0.2". When this runs from the constructor, the unit and grid combos already
            // have listeners attached, so these selections fire them.
            line = br.readLine(); //for UnitGridSnap              
            if (line != null) {
                if (line.startsWith("UnitGridSnap :")) {
                    String value = line.substring(line.indexOf(":") + 1);
                    String[] s = value.split("\\$");
                    unitCombo.setSelectedItem(s[0]);
                    gridCombo.setSelectedItem(s[1]);
                    snapField.setText(s[2]);
                }
            }
            // Up to ten further lines are searched for the "<Color>" line. Up to 200 lines after
            // it are collected until "</Color>". Reaching the end of the file also ends
            // collection, and the collected text is still parsed with a true result. Filling 200
            // lines without the closing tag returns false without parsing.
            for (int i = 0; i < 10; i++) {
                line = br.readLine();
                if (line != null && line.startsWith("<Color>")) {
                    String text = new String();
                    int nLines = 0;
                    while (nLines < 200) {
                        line = br.readLine();
                        if (line != null && !line.startsWith("</Color>")) {
                            text += line + "\n";
                            nLines++;
                            continue;
                        }
                        if (text.endsWith("\n")) {
                            text = text.substring(0, text.length() - 1);
                        }
                        // Colours are parsed into the existing layers list, which the panel and
                        // combos already hold. The constructor refreshes the combos when this
                        // returns true.
                        common.FileUtil.parseLayers(text, layers);
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } catch (Exception e) {

            return false;
        } finally {
            // Only the file stream is closed. The data stream and readers are wrappers around it
            // and hold no other resources.
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private String selectableText() {
        String text = "";
        int nItems = selectableMenu.getItemCount();
        for (int i = 0; i < nItems; i++) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) selectableMenu.getItem(i);
            String name = item.getName();
        }
        return text;
    }

    /**
     * Clear all drawings, traces, shapes
     */
    final void clearDrawings() {
        // Each collection is cleared in its own try, so one failing clear does not stop the rest.
        // trackGroups holds the copper segment lists read by readCopperList, while traces holds
        // the TraceGroup trees built by loadTraces.
        BoardPanel paper = boardView;
        try {
            paper.footprints.clear();
        } catch (Exception e1) {
        }
        try {
            paper.trackGroups.clear();
        } catch (Exception e1) {
        }
        try {
            paper.traces.clear();
        } catch (Exception e1) {
        }
        paper.board.outline = null;
        try {
            paper.copperMap.clear();
        } catch (Exception e1) {
        }
        paper.repaint();
    }

    /**
     * Build the design text that is written to the file
     *
     * @return Saving data in string format with define file header
     */
    private String buildSaveText() {
        // Sections are appended to one string. An exception anywhere returns whatever was built up
        // to that point, with no error shown.
        String text = "";
        try {
            // The load log is reset here, so entries written by a previous loadFile are dropped on
            // each save.
            log = "";
            text = common.FileHeaders.pcbHeader + "\n";

            text += "<Setting>\n";
            if (selectableText().length() > 0) {
                text += selectableText() + "\n";
            }
            // loadFile reads the Setting block by position: UnitGridSnap first, then the layer
            // count, ViaDia and ViaDrillDia. These four lines must keep this order and these exact
            // prefixes.
            text += "UnitGridSnap :"
                    + (String) unitCombo.getSelectedItem() + "$"
                    + (String) gridCombo.getSelectedItem() + "$"
                    + snapField.getText() + "\n";
            text += "No. of conditive Layer :"
                    + Integer.toString(boardView.layerCount) + "\n";
            // Via sizes are written divided by 1000 and read back multiplied by 1000. Example: a
            // diameter of 600 is written as 0.6 through formatNumber with 3, and loaded as 600.
            text += "ViaDia=" + common.FileUtil.formatNumber(viaSettings.viaDia / 1000.0, 3) + "\n";
            text += "ViaDrillDia=" + common.FileUtil.formatNumber(viaSettings.viaDrillDia / 1000.0, 3) + "\n";
            text += "</Setting>\n";
            text += "<Color Setting>\n";
            // Written from the panel's layer list. On load, the block is parsed into the frame's
            // layers list and then re-sorted.
            text += common.FileUtil.encodeLayers(boardView.layerList) + "\n";
            text += "</Color Setting>\n";

            text += "<DRC Setting>\n";         
            // readDrcSettings matches each line by its key prefix, so the order of these lines is
            // free. A key left out on load keeps its current value.
            text += "PadPad=" + common.FileUtil.formatNumber(drcRules.padPad, 3) + "\n";
            text += "PadVia=" + common.FileUtil.formatNumber(drcRules.padVia, 3) + "\n";
            text += "PadTrace=" + common.FileUtil.formatNumber(drcRules.padTrace, 3) + "\n";
            text += "PadHole=" + common.FileUtil.formatNumber(drcRules.padHole, 3) + "\n";
            text += "PadCopper=" + common.FileUtil.formatNumber(drcRules.padCopper, 3) + "\n";
            text += "PadBoard=" + common.FileUtil.formatNumber(drcRules.padBoard, 3) + "\n";

            text += "ViaVia=" + common.FileUtil.formatNumber(drcRules.viaVia, 3) + "\n";
            text += "ViaTrace=" + common.FileUtil.formatNumber(drcRules.viaTrace, 3) + "\n";
            text += "ViaHole=" + common.FileUtil.formatNumber(drcRules.viaHole, 3) + "\n";
            text += "ViaCopper=" + common.FileUtil.formatNumber(drcRules.viaCopper, 3) + "\n";
            text += "ViaBoard=" + common.FileUtil.formatNumber(drcRules.viaBoard, 3) + "\n";

            text += "TraceTrace=" + common.FileUtil.formatNumber(drcRules.traceTrace, 3) + "\n";
            text += "TraceHole=" + common.FileUtil.formatNumber(drcRules.traceHole, 3) + "\n";
            text += "TraceCopper=" + common.FileUtil.formatNumber(drcRules.traceCopper, 3) + "\n";
            text += "TraceBoard=" + common.FileUtil.formatNumber(drcRules.traceBoard, 3) + "\n";

            text += "HoleHole=" + common.FileUtil.formatNumber(drcRules.holeHole, 3) + "\n";
            text += "HoleBoard=" + common.FileUtil.formatNumber(drcRules.holeBoard, 3) + "\n";

            text += "CopperHole=" + common.FileUtil.formatNumber(drcRules.copperHole, 3) + "\n";
            text += "CopperCopper=" + common.FileUtil.formatNumber(drcRules.copperCopper, 3) + "\n";
            text += "CopperBoard=" + common.FileUtil.formatNumber(drcRules.copperBoard, 3) + "\n";

            text += "</DRC Setting>\n";

            //Selectable
            text += "<Selectable Setting>\n";
            // Each check box is written as "text,true" or "text,false". readSelectable matches the
            // text exactly against the items of the menu rebuilt for the loaded layer count.
            for (int i = 0; i < selectableMenu.getItemCount(); i++) {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem) selectableMenu.getItem(i);
                text += item.getText() + ","
                        + Boolean.toString(item.isSelected()) + "\n";
            }
            text += "</Selectable Setting>\n";

            //Save Board
            if (boardView.board.outline != null) {
                ArrayList shapes = new ArrayList();
                shapes.add(boardView.board.outline);
                String boardText = common.FileUtil.encodeItems(shapes, 0);
                if (text.length() > 0) {
                    text += "<Board>\n";
                    text += boardText + "\n";
                    text += Boolean.toString(boardView.board.outline.mirrored) + "\n";
                    text += "</Board>\n";
                }
            }
           
            //Hole List
            String holeListText = holeListText();
            if (holeListText.length() > 0) {
                text += "<HoleList>\n";
                text += holeListText + "\n";
                text += "</HoleList>\n";
            }

            //Save components
            String components = boardView.buildComponentText();
            if (components.length() > 0) {
                text += components + "\n";
            }
            // A newline is appended before the length test, so the test always passes. An empty
            // result still adds blank lines, which loadFile passes over because they match no tag.
            String netText = boardView.buildNetText() + "\n";
            if (netText.length() > 0) {
                text += netText + "\n";
            }
            //Save copper list
            String manualText = copperListText() + "\n";
            if (manualText.length() > 0) {
                text += manualText + "\n";
            }
            String autoText = boardView.buildTraceText() + "\n";
            if (autoText.length() > 0) {
                text += autoText + "\n";
            }
            String polygons = boardView.buildPolygonText() + "\n";
            if (polygons.length() > 0) {
                text += polygons + "\n";
            }
            String circleText = boardView.buildCircleList() + "\n";
            if (circleText.length() > 0) {
                text += circleText + "\n";
            }
            String arcText = boardView.buildArcList() + "\n";
            if (arcText.length() > 0) {
                text += arcText + "\n";
            }
            String textList = boardView.buildTextList() + "\n";       
            if (textList.length() > 0) {
                text += textList + "\n";
            }          
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * Load the last project path and name
     */
    private void loadProjectSetup() {
        // Each recognised line replaces the field; any other line is ignored.
        String setupFile = common.FileUtil.getHomeDir() + File.separator + "ProjectSetup.dat";
        String text = common.FileUtil.readText(setupFile);
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.startsWith("LastProjectPath:")) {
                // 16 is the length of "LastProjectPath:", and of "LastProjectName:" too. Example:
                // "LastProjectPath:work" gives "work". Nothing is trimmed, so a space after the
                // colon stays in the value.
                String path = line.substring(16);
                projectDir = path;
            } else if (line.startsWith("LastProjectName:")) {
                String s = line.substring(16);
                projectName = s;
            }
        }
    }

    /**
     * Open ZIP file format
     *
     * @param path Project folder
     * @param zipFile Zip file name
     * @param textFile Entry name inside the zip file
     */
    final void loadFile(String path, String zipFile, String textFile) {
        InputStream in = null;
        BufferedReader br = null;
        InputStreamReader rr = null;
        ZipFile z = null;
        ArrayList al = new ArrayList();
        try {

            String zipPath = path + File.separator + zipFile;

            // The archive is opened with TrueZIP's ZipFile. A missing archive or entry throws into
            // the outer catch, which closes what was opened and skips the rest of the reading.
            z = new ZipFile(zipPath);
            ZipEntry e = z.getEntry(textFile);
            in = z.getInputStream(e);
            rr = new InputStreamReader(in);
            br = new BufferedReader(rr);
            new welriren.Part();
            // Local aliases to the panel's maps. Footprints, trace groups and track groups are
            // cleared before reading, while the copper map and the hole list are added to as they
            // stand.
            Map footprints = boardView.footprints;
            Map traceGroups = boardView.traces;
            Map copperList = boardView.copperMap;
            footprints.clear();
            traceGroups.clear();
            boardView.trackGroups.clear();

            // done is set when "</PCB>" appears inside a block. The block being read is then
            // dropped and the outer loop stops on its next pass.
            boolean done = false;
            String s;
            // Each line is dispatched by its opening tag. Lines that match no tag, such as the
            // blank lines between sections, are skipped.
            while ((s = br.readLine()) != null) {
                if (done) {
                    break;
                }
                //Break if end of file
                if (s.startsWith("</PCB>")) {
                    break;
                }
                if (s.startsWith("<Setting>")) {
                    String ss = "";
                    int count = 0;
                    // Every block reader here stops at its closing tag, at the end of the stream,
                    // or after the line limit. After the limit, later lines of the block fall back
                    // to the outer loop.
                    while (count < 1000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line != null) {
                                if (line.startsWith("</Setting>")) {
                                    try {                                      
                                        String[] lines = ss.split("\n");
                                        // Read by position as written by buildSaveText. A missing
                                        // line throws and logs FAIL, and only the settings before
                                        // it have been applied.
                                        String line0 = lines[0];
                                        if (line0.startsWith("UnitGridSnap")) {
                                            String value = line0.substring(line0.indexOf(":") + 1);
                                            String[] parts = value.split("\\$");
                                            unitCombo.setSelectedItem(parts[0]);
                                            // switchUnit is called explicitly because it replaces
                                            // the grid combo's items for the unit. The saved grid
                                            // can only be selected afterwards. The snap text is
                                            // then overwritten with the saved value, and
                                            // applyGridSize converts it using the unitMode that
                                            // switchUnit has just set.
                                            switchUnit(parts[0]);
                                            gridCombo.setSelectedItem(parts[1]);
                                            snapField.setText(parts[2]);
                                            applyGridSize();
                                        }
                                        String line1 = lines[1];
                                        if (line1.startsWith("No. of conditive Layer")) {
                                            String value = line1.substring(line1.indexOf(":") + 1);
                                            int nLayer = Integer.parseInt(value);
                                            // The Selectable menu is rebuilt only when the count
                                            // differs, which resets all its check boxes to
                                            // selected.
                                            if (nLayer != boardView.layerCount) {                                               
                                                boardView.layerCount = nLayer;
                                                setSelectableItems(nLayer);                                          
                                            }
                                        }
                                        String line2 = lines[2];
                                        if (line2.startsWith("ViaDia=")) {
                                            String value = line2.substring(line2.indexOf("=") + 1);
                                            viaSettings.viaDia = Double.parseDouble(value) * 1000;
                                        }
                                        String line3 = lines[3];
                                        if (line3.startsWith("ViaDrillDia=")) {
                                            String value = line3.substring(line3.indexOf("=") + 1);
                                            viaSettings.viaDrillDia = Double.parseDouble(value) * 1000;
                                        }

                                        log += "Reading setting --PASS\n";
                                    } catch (Exception e2) {
                                        log += "Reading setting --FAIL\n";
                                    }
                                    break;
                                }
                                ss += line + "\n";
                                count++;
                            }
                        } else {
                            break;
                        }
                    }
                } else if (s.startsWith("<Color Setting>")) {
                    String ss = "";
                    int count = 0;
                    while (count < 1000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line != null) {
                                if (line.startsWith("</Color Setting>")) {
                                    try {
                                        // Layers are parsed into the existing list object rather
                                        // than a new one, so every holder of that reference sees
                                        // the loaded layers. They are then sorted and both combos
                                        // are refilled.
                                        layers.clear();                                   
                                        common.FileUtil.parseLayers(ss, layers);                                     
                                        sortLayers();
                                        rebuildConductorCombo();
                                        refreshLayerCombo();

                                        boardView.originMarker = viaSettings;
                                        log += "Reading setting --PASS\n";
                                    } catch (Exception e2) {
                                        log += "Reading setting --FAIL\n";
                                    }
                                    break;
                                }
                                ss += line + "\n";
                                count++;
                            }
                        } else {
                            break;
                        }
                    }
                } //Load DRC Settings
                else if (s.startsWith("<DRC Setting>")) {
                    String ss = "";
                    int count = 0;
                    while (count < 1000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line != null) {
                                if (line.startsWith("</DRC Setting>")) {
                                    readDrcSettings(ss);
                                    break;
                                }
                                ss += line + "\n";
                                count++;
                            }
                        } else {
                            break;
                        }
                    }
                } //Read Selectable Settings
                else if (s.startsWith("<Selectable Setting>")) {
                    String ss = "";
                    int count = 0;
                    while (count < 1000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line != null) {
                                if (line.startsWith("</Selectable Setting>")) {
                                    readSelectable(ss);
                                    break;
                                }
                                ss += line + "\n";
                                count++;
                            }
                        } else {
                            break;
                        }
                    }
                } //Reading Board
                else if (s.startsWith("<Board>")) {
                    String ss = "";
                    int count = 0;
                    while (count < 1000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line != null) {
                                if (line.startsWith("</Board>")) {
                                    String[] lines = ss.split("\n");
                                    if (lines.length >= 2) {
                                        try {
                                            // Shapes are keyed by layer number, and only the first
                                            // path stored under key 0 becomes the outline. When
                                            // key 0 is absent and no outline exists yet, setting
                                            // the mirrored flag fails and "Reading board --FAIL"
                                            // is logged.
                                            Map shapeMap = Collections.synchronizedMap(new HashMap());
                                            common.FileUtil.addPolygons(lines[0], shapeMap);
                                            if (shapeMap.containsKey(0)) {
                                                boardView.board.outline = (common.PathItem) ((common.Layer) shapeMap.get(0)).paths.get(0);
                                               
                                            }
                                            boolean mir=Boolean.parseBoolean(lines[1]);
                                            boardView.board.outline.mirrored=mir;
                                            log += "Reading board --PASS\n";
                                        } catch (Exception e2) {
                                            log += "Reading board --FAIL\n";
                                        }
                                    }                              
                                    break;
                                }
                                ss += line + "\n";
                                count++;
                            }
                        } else {
                            break;
                        }
                    }
                } //Read hole list
                else if (s.startsWith("<HoleList>")) {
                    String ss = "";
                    int count = 0;
                    while (count < 1000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line != null) {
                                if (line.startsWith("</HoleList>")) {
                                    readHoles(ss);
                                    break;
                                }
                                ss += line + "\n";
                                count++;
                            }
                        } else {
                            break;
                        }
                    }
                } //Footprint Component
                else if (s.startsWith("<Component>")) {
                    // Unlike the other blocks, the opening "<Component>" line is kept in the text
                    // given to the component parser.
                    String ss = s + "\n";
                    int count = 0;
                    while (count < 1000000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line.startsWith("</PCB>")) {
                                done = true;
                                break;
                            }
                            if (line.startsWith("</Component>")) {
                                break;
                            }
                            ss += line + "\n";
                            count++;
                        } else {
                            break;
                        }
                    }
                    if (!done) {
                        welriren.Part pt = common.ComponentUtils.parseFootprintComponent(ss);
                        // Parts are keyed by reference plus number. Example: reference "R" and
                        // number 3 give "R3". A later part with the same key replaces the earlier
                        // one.
                        String key = pt.reference + Integer.toString(pt.number);
                        footprints.put(key, pt);
                        log += "Add " + key + " Sucess !\n";
                    }
                } //Read Traces
                else if (s.startsWith("<Trace>")) {
                    ArrayList lines = new ArrayList();
                    boolean end = false;
                    String line;
                    // Trace lines are collected without a limit. A block cut off by the end of the
                    // stream is never loaded, and a parse failure inside loadTraces drops the rest
                    // of that block silently.
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("</Trace>")) {
                            end = true;
                            break;
                        }
                        lines.add(line);
                    }
                    if (end) {
                        try {
                            loadTraces(traceGroups, lines);
                        } catch (Exception ex) {
                        } 
                    }
                }//Reading Copper List
                else if (s.startsWith("<CopperList>")) {
                    String ss = "";
                    ArrayList lines = new ArrayList();
                    int count = 0;
                    while (count < 1000000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line != null) {
                                if (line.startsWith("</CopperList>")) {
                                    readCopperList(ss);
                                    break;
                                }
                                ss += line + "\n";
                                count++;
                            }
                        } else {
                            break;
                        }
                    }
                } //Read Net
                else if (s.startsWith("<Net>")) {
                    String ss = "";
                    int count = 0;
                    while (count < 1000000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line.startsWith("</PCB>")) {
                                done = true;
                                break;
                            }
                            if (line.startsWith("</Net>")) {
                                break;
                            }
                            ss += line + "\n";
                            count++;
                        } else {
                            break;
                        }
                    }
                    if (!done) {
                        NetImporter.readNet(boardView.wireTool, ss);
                        log += "reading the rastNet ";
                    }
                } //Read Texts                
                else if (s.startsWith("<TextList>")) {
                    String ss = "";
                    int count = 0;
                    while (count < 1000000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line.startsWith("</PCB>")) {
                                done = true;
                                break;
                            }
                            if (line.startsWith("</TextList>")) {
                                break;
                            }
                            // Text, circle and arc blocks are joined with no separator, unlike the
                            // newline-joined blocks, so each one reaches its parser as a single
                            // string.
                            ss += line;
                            count++;
                        } else {
                            break;
                        }
                    }
                    if (!done) {
                        common.FileUtil.addTexts(ss, copperList);
                    }
                } //Read Polygons
                else if (s.startsWith("<PolygonList>")) {
                    String ss = "";
                    int count = 0;
                    while (count < 1000000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line != null) {
                                if (line.startsWith("</PolygonList>")) {
                                    // The trailing newline is stripped and each remaining line is
                                    // parsed on its own as one polygon into the copper map.
                                    if (ss.endsWith("\n")) {
                                        ss = ss.substring(0, ss.length() - 1);
                                    }
                                    for (String polygon : ss.split("\n")) {
                                        common.FileUtil.addPolygons(polygon, copperList);
                                    }
                                    break;
                                }
                                ss += line + "\n";
                                count++;
                            }
                        } else {
                            break;
                        }
                    }
                } //Read Circles
                else if (s.startsWith("<CircleList>")) {
                    String ss = "";
                    int count = 0;
                    while (count < 1000000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line.startsWith("</PCB>")) {
                                done = true;
                                break;
                            }
                            if (line.startsWith("</CircleList>")) {
                                break;
                            }
                            ss += line;
                            count++;
                        } else {
                            break;
                        }
                    }
                    if (!done) {
                        common.FileUtil.addCircles(ss, copperList);
                    }
                } //Read Arcs
                else if (s.startsWith("<ArcList>")) {
                    String ss = "";
                    int count = 0;
                    while (count < 1000000) {
                        String line = br.readLine();
                        if (line != null) {
                            if (line.startsWith("</PCB>")) {
                                done = true;
                                break;
                            }
                            if (line.startsWith("</ArcList>")) {
                                break;
                            }
                            ss += line;
                            count++;
                        } else {
                            break;
                        }
                    }
                    if (!done) {
                        common.FileUtil.addArcs(ss, copperList);
                    }
                }
            }
            // closeAll runs on both the normal and the failing path.
            common.FileUtil.closeAll(in, br, rr, z);
            boardView.repaint();
        } catch (Exception e) {
            common.FileUtil.closeAll(in, br, rr, z);
        }
        // These steps run even after a failed read. refreshVias applies the via sizes, possibly
        // just loaded from the Setting block, to every via node of the loaded traces.
        boardView.setActiveTool(1);
        refreshVias();
        boardView.repaint();
    }

    /**
     * Read Holes from string
     */
    private void readHoles(String holeText) {
        // The text is a flat "$" list with four fields per hole: x, y, radius and a plated flag.
        // The loop's own increment plus three inside the body step through the list by four.
        // Example: "1.000$2.000$0.500$TRUE" gives a plated hole of radius 0.5 at (1, 2). A field
        // count that is not a multiple of four throws out to loadFile, which stops reading.
        String[] s = holeText.split("\\$");
        for (int i = 0, sz = s.length; i < sz; i++) {
            Hole hole = new Hole();
            hole.x = Double.parseDouble(s[i++]);
            hole.y = Double.parseDouble(s[i++]);
            hole.radius = Double.parseDouble(s[i++]);
            hole.plated = false;
            // Only the exact upper-case "TRUE" marks a hole as plated. holeListText writes exactly
            // that.
            if (s[i].equals("TRUE")) {
                hole.plated = true;
            }
            // Holes are appended to the board's existing list; nothing is cleared first.
            boardView.board.holes.add(hole);
        }
        log += "Reading HoleList PASS\n";
    }

    /**
     * Load copper list a text block
     *
     * @param copperList Text block
     */
    private void readCopperList(String copperList) {
        String[] lines = copperList.split("\n");
        Map traceGroups = boardView.trackGroups;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Each line has the form "group$kind$closed$sequence:shape", as written by
            // copperListText. Example: "3$1$false$0:…" puts a segment of kind 1 into group 3. A
            // line with no colon makes substring throw, which ends the loading in loadFile.
            int p0 = line.indexOf(":");
            String netLayer = line.substring(0, p0);
            String path = line.substring(p0 + 1);
            common.SegmentItem track = new common.SegmentItem();
            String[] trackAttributes = netLayer.split("\\$");
            track.groupKey = Integer.parseInt(trackAttributes[0]);
            track.kind = Integer.parseInt(trackAttributes[1]);
            track.closed = Boolean.parseBoolean(trackAttributes[2]);
            track.sequence = Integer.parseInt(trackAttributes[3]);
            // The shape text is parsed into a temporary PathItem, and its geometry and style
            // fields are then copied one by one onto the segment.
            common.PathItem shape = new common.PathItem();
            common.FileUtil.parseShape(path, shape);
            track.points = shape.points;
            track.pointCount = shape.pointCount;
            track.width = shape.width;
            track.filled = shape.filled;
            track.mirrored = shape.mirrored;
            track.rotation = shape.rotation;
            track.setLayer(shape.getLayer());
            track.shapeType = shape.shapeType;
            // The group list is created the first time its key is seen. Keys are boxed Integers,
            // matching the Integer cast in copperListText.
            if (!traceGroups.containsKey(track.groupKey)) {
                traceGroups.put(track.groupKey, new ArrayList());
            }
            ArrayList traces = (ArrayList) traceGroups.get(track.groupKey);
            common.FileUtil.updatePath(track);
            traces.add(track);
        }
        boardView.repaint();
        log += "Reading Copper PASS\n";
    }

    /**
     * Select Checkbox Settings
     *
     * @param selectables Text block
     */
    private void readSelectable(String selectables) {
        try {
            String[] lines = selectables.split("\n");
            // Each line is "name,boolean". Only the first menu item whose text equals the name is
            // updated. Names not in the menu are ignored. A line without a comma throws, logs FAIL
            // and skips the remaining lines.
            for (int i = 0, sz = lines.length; i < sz; i++) {
                String line = lines[i];
                String[] pairs = line.split(",");
                for (int j = 0, szJ = selectableMenu.getItemCount(); j < szJ; j++) {
                    JCheckBoxMenuItem item = (JCheckBoxMenuItem) selectableMenu.getItem(j);
                    String name = item.getText();
                    if (name.equals(pairs[0])) {
                        boolean sel = Boolean.parseBoolean(pairs[1]);
                        item.setSelected(sel);
                        // Several names only update the check box, because their branches are
                        // empty. Names starting with "Conductor" are passed to setLayerSelectable,
                        // which also handles the inner layers.
                        if (name.equals("Board")) {
                            boardView.layerVisibility.board = sel;
                        } else if (name.equals("")) {
                        } else if (name.startsWith("Conductor")) {
                            setLayerSelectable(name, sel);
                        } else if (name.startsWith("Copper Inner")) {
                        } else if (name.equals("Copper Top")) {
                        } else if (name.equals("FootPrint Bottom")) {
                            boardView.layerVisibility.footprintBottom = sel;
                        } else if (name.equals("FootPrint Top")) {
                            boardView.layerVisibility.footprintTop = sel;
                        } else if (name.equals("Drill Hole")) {
                            boardView.layerVisibility.drillHole = sel;
                        } else if (name.equals("Line2D/Text")) {
                            boardView.layerVisibility.lineText = sel;
                        } else if (name.equals("Ref")) {
                            boardView.layerVisibility.ref = sel;
                        } else if (name.equals("Trace Bottom")) {
                        } else if (name.startsWith("Trace Inner")) {
                        } else if (name.equals("Trace Top")) {
                        }

                        break;
                    }
                }

            }
            log += "Reading Selectable setting --PASS\n";
        } catch (Exception e) {
            log += "Reading Selectable setting --FAIL\n";
        }
    }

    /**
     * Set DRC dialog settings
     *
     * @param settings Text block of DRC settings
     */
    private void readDrcSettings(String settings) {

        try {
            String[] lines = settings.split("\n");
            // Lines are matched by key prefix, and unknown lines are ignored. If a value fails to
            // parse, the earlier values stay set, FAIL is logged, and the panel is not given the
            // rules.
            for (int i = 0, sz = lines.length; i < sz; i++) {
                String line = lines[i];
                if (line.startsWith("PadPad=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.padPad = Double.parseDouble(sValue);
                } else if (line.startsWith("PadVia=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.padVia = Double.parseDouble(sValue);
                } else if (line.startsWith("PadTrace=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.padTrace = Double.parseDouble(sValue);
                } else if (line.startsWith("PadHole=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.padHole = Double.parseDouble(sValue);
                } else if (line.startsWith("PadCopper=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.padCopper = Double.parseDouble(sValue);
                } else if (line.startsWith("PadBoard=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.padBoard = Double.parseDouble(sValue);
                } else if (line.startsWith("ViaVia=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.viaVia = Double.parseDouble(sValue);
                } else if (line.startsWith("ViaTrace=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.viaTrace = Double.parseDouble(sValue);
                } else if (line.startsWith("ViaHole=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.viaHole = Double.parseDouble(sValue);
                } else if (line.startsWith("ViaCopper=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.viaCopper = Double.parseDouble(sValue);
                } else if (line.startsWith("ViaBoard=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.viaBoard = Double.parseDouble(sValue);
                } else if (line.startsWith("TraceTrace=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.traceTrace = Double.parseDouble(sValue);
                } else if (line.startsWith("TraceHole=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.traceHole = Double.parseDouble(sValue);
                } else if (line.startsWith("TraceCopper=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.traceCopper = Double.parseDouble(sValue);
                } else if (line.startsWith("TraceBoard=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.traceBoard = Double.parseDouble(sValue);
                } else if (line.startsWith("HoleHole=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.holeHole = Double.parseDouble(sValue);
                } else if (line.startsWith("HoleBoard=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.holeBoard = Double.parseDouble(sValue);
                } else if (line.startsWith("CopperHole=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.copperHole = Double.parseDouble(sValue);
                } else if (line.startsWith("CopperCopper=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.copperCopper = Double.parseDouble(sValue);
                } else if (line.startsWith("CopperBoard=")) {
                    String sValue = line.substring(line.indexOf("=") + 1);
                    drcRules.copperBoard = Double.parseDouble(sValue);
                }
            }
            log += "Reading DRC setting --PASS\n";
            boardView.drcRules = drcRules;
        } catch (Exception e) {
            log += "Reading DRC setting --FAIL\n";
        }
    }

    /**
     * Read one trace block into its trace group
     *
     * @param traceGroups Trace groups by number
     * @param traceBlocks Lines of the trace block, the first one is the group number
     */
    private static void loadTraces(Map traceGroups, ArrayList traceBlocks) {
        // If the first line is missing or is not a number, traceGroup stays a fresh group that is
        // never put into the map. Nothing from the block then reaches traceGroups.
        TraceGroup traceGroup = new TraceGroup();

        if (traceBlocks.size() > 0) {
            try {
                String netNumber = (String) traceBlocks.get(0);
                int num = Integer.parseInt(netNumber);
                traceGroup = (TraceGroup) traceGroups.get(num);
                if (traceGroup == null) {
                    traceGroup = new TraceGroup();
                    traceGroups.put(num, traceGroup);
                }
            } catch (Exception e) {
            }
        }

        // Each later line is "nodes$links". Nodes are separated by ":", and each node has ten
        // comma fields: key, kind, name, net name, layer, pin index, angle, x, y and locked. A
        // line with no "$" still keeps its node part, because the first field is assigned before
        // the second lookup throws.
        for (int i = 1, sz = traceBlocks.size(); i < sz; i++) {
            String traceNode = (String) traceBlocks.get(i);
            String trackGeometries = "";
            String links = "";
            try {
                String[] traceData = traceNode.split("\\$");
                trackGeometries = traceData[0];
                links = traceData[1];
            } catch (Exception e) {
            }
            Map nodeList = Collections.synchronizedMap(new HashMap());
            if (trackGeometries.length() > 0) {
                String[] geometries = trackGeometries.split(":");
                for (int j = 0; j < geometries.length; j++) {
                    String geometry = (String) geometries[j];
                    String[] data = geometry.split(",");
                    int key = Integer.parseInt(data[0]);
                    TraceNode o = new TraceNode();
                    o.setParent(null);
                    o.kind = Integer.parseInt(data[1]);
                    o.name = data[2];
                    o.netName = data[3];
                    o.layer = Integer.parseInt(data[4]);
                    o.pinIndex = Integer.parseInt(data[5]);
                    o.angle = Double.parseDouble(data[6]);
                    o.x = Double.parseDouble(data[7]);
                    o.y = Double.parseDouble(data[8]);
                    o.locked = Boolean.parseBoolean(data[9]);
                    // The via is placed at the node's own position, so a node and its via always
                    // start at the same point.
                    o.via.setPosition(o.x, o.y);
                    nodeList.put(key, o);
                }
            }
            if (links.length() > 0) {
                String[] linkList = links.split(":");
                for (int j = 0; j < linkList.length; j++) {
                    String link = (String) linkList[j];
                    String[] data = link.split(",");
                    try {
                        // Links are pairs of node keys. A pair containing a negative key is
                        // skipped, and a key with no node throws and is skipped by the catch.
                        int link1 = Integer.parseInt(data[0]);
                        int link2 = Integer.parseInt(data[1]);
                        if (link2 >= 0 && link1 >= 0) {
                            TraceNode track1 = (TraceNode) nodeList.get(link1);
                            track1.link((TraceNode) nodeList.get(link2));
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // The first node, in hash key-set order, that is an end node or has no parent is taken
            // as the root. Only that node is added to the group, so each line contributes one
            // tree.
            for (int j = 0; j < nodeList.keySet().size(); j++) {
                Integer key = (Integer) nodeList.keySet().toArray()[j];
                TraceNode node = (TraceNode) nodeList.get(key.intValue());
                if (node.isEnd() || node.getParent() == null) {
                    traceGroup.tracks.add(node);
                    break;
                }
            }
        }
    }

    /**
     * Set items to Selectable menu
     *
     * @param layerCount The number of conductor layer
     */
    private void setSelectableItems(int layerCount) {

        try {
            // The menu is emptied and rebuilt from scratch, so each item gets exactly one listener
            // even across repeated calls.
            selectableMenu.removeAll();
        } catch (Exception e) {
        }
        selectableMenu.add(new JCheckBoxMenuItem("Board"));
        selectableMenu.add(new JCheckBoxMenuItem("Ref"));
        selectableMenu.add(new JCheckBoxMenuItem("FootPrint Top"));
        selectableMenu.add(new JCheckBoxMenuItem("FootPrint Bottom"));
        selectableMenu.add(new JCheckBoxMenuItem("Line2D/Text"));
        selectableMenu.add(new JCheckBoxMenuItem("Drill Hole"));

        // "Conductor Bottom" is always present and "Conductor Top" only from two layers up. Inner
        // items number from 0 up to layerCount minus 3. Example: 4 layers give "Conductor Inner 0"
        // and "Conductor Inner 1". Indexes of 10 and above drop the space ("Inner10"), matching
        // the conductor combo names.
        if (layerCount >= 2) {
            selectableMenu.add(new JCheckBoxMenuItem("Conductor Top"));
        }
        selectableMenu.add(new JCheckBoxMenuItem("Conductor Bottom"));
        if (layerCount > 2) {
            int num = layerCount - 2;
            for (int i = 0; i < num; i++) {
                String layerName = "";
                if (i < 10) {
                    layerName = "Inner " + Integer.toString(i);
                } else {
                    layerName = "Inner" + Integer.toString(i);
                }
                selectableMenu.add(new JCheckBoxMenuItem("Conductor " + layerName));
            }
        }
        boardView.refreshNets();
        // Every item starts selected. Its listener is added after setSelected, so this initial
        // state is not passed to it.
        for (int i = 0; i < selectableMenu.getItemCount(); i++) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) selectableMenu.getItem(i);
            item.setSelected(true);
            item.addActionListener(new SelectableItemListener(this, item));
        }
    }

    /**
     * Hole list to string text. Text for saving project.
     *
     * @return Hole List text
     */
    private String holeListText() {
        String text = "";
        for (int i = 0; i < boardView.board.holes.size(); i++) {
            Hole hi = (Hole) boardView.board.holes.get(i);
            // Each hole becomes four "$"-terminated fields, and the trailing "$" is removed at the
            // end. Example: two holes give eight fields. This matches the four-field stride of
            // readHoles.
            text += common.FileUtil.formatNumber(hi.x, 3) + "$"
                    + common.FileUtil.formatNumber(hi.y, 3) + "$"
                    + common.FileUtil.formatNumber(hi.radius, 3) + "$";
            if (hi.plated) {
                text += "TRUE$";
            } else {
                text += "FALSE$";
            }
        }

        if (text.endsWith("$")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Traces geometry to string 
     *
     * @return Copper List text
     */
    private String copperListText() {
        String text = "";
        Map traceGroups = boardView.trackGroups;
        Set keys = traceGroups.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            int num = (int) key;
            ArrayList traces = (ArrayList) traceGroups.get(num);
            for (int j = 0; j < traces.size(); j++) {
                common.SegmentItem track = (common.SegmentItem) traces.get(j);
                // One line per segment in the order readCopperList expects: group, kind, the
                // closed flag as text, sequence, then a colon and the encoded track.
                text += Integer.toString(num) + "$";
                text += Integer.toString(track.kind) + "$";
                if (track.closed) {
                    text += "true$";
                } else {
                    text += "false$";
                }
                text += Integer.toString(track.sequence) + ":";
                text += common.FileUtil.encodeTrack(track, num) + "\n";
            }
        }
        if (text.length() > 0) {
            text = "<CopperList>\n" + text + "</CopperList>";
        }

        return text;
    }

    /**
     * Apply the via settings to all vias
     */
    final void refreshVias() {
        // Walks the TraceGroup trees in traces, not the segment lists in trackGroups. Every node
        // of kind 2 in each root's node enumeration gets the current via diameter and drill.
        Map traceGroups = boardView.traces;

        Set keys = traceGroups.keySet();

        Iterator it = keys.iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            TraceGroup group = (TraceGroup) traceGroups.get(key);
            for (int i = 0; i < group.tracks.size(); i++) {
                TraceNode rootNode = (TraceNode) group.tracks.get(i);
                Enumeration en = rootNode.nodes();
                while (en.hasMoreElements()) {
                    TraceNode node = (TraceNode) en.nextElement();
                    if (node != null) {
                        if (node.kind == 2) {
                            node.via.diameter = viaSettings.viaDia;
                            node.via.drill = viaSettings.viaDrillDia;
                        }
                    }
                }
            }
        }
        boardView.repaint();
    }

    /**
     * Main program
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // The frame is created by StartupTask on the Swing event thread rather than on the main
        // thread.
        EventQueue.invokeLater(new StartupTask());
    }

    /**
     * Make the conductor chosen in the conductor combobox the active one
     */
    void selectConductorLayer() {
        try {
            String layerName = (String) conductorCombo.getSelectedItem();
            if (layerName != null) {
                // "Top" is checked first, then "Bottom", then "Inner". Top selects code 19 with
                // active conductor 0, bottom selects 24 with 1, and inner index n selects
                // layerCode(n, 3) with n + 2.
                if (layerName.contains("Top")) {
                    common.FileUtil.selectLayer(layers, 19);
                    boardView.board.activeConductor = 0;
                } else if (layerName.contains("Bottom")) {
                    common.FileUtil.selectLayer(layers, 24);
                    boardView.board.activeConductor = 1;
                } else if (layerName.contains("Inner")) {
                    // The inner number sits at characters 5 and 6 of the combo text. Example:
                    // "Inner 3 Conductor" gives " 3", the space is dropped, the index is 3 and the
                    // active conductor is 5. "Inner12 Conductor" gives 12.
                    String number = layerName.substring(5, 7);
                    if (number.startsWith(" ")) {
                        number = number.substring(1);
                    }
                    int index = Integer.parseInt(number);
                    int code = common.FileUtil.layerCode(index, 3);
                    common.FileUtil.selectLayer(layers, code);
                    boardView.board.activeConductor = index + 2;
                }
                boardView.repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Action New: ask for saving and for the number of conductive layers
     */
    void startNewDesign() {
        int answer = JOptionPane.showConfirmDialog(null, "Save current design ?");
        // Cancel or closing the dialog aborts. No clears the drawings without saving. Yes runs Save As first.
        if (answer == JOptionPane.YES_OPTION || answer == JOptionPane.NO_OPTION) {
            if (answer == JOptionPane.YES_OPTION) {
                saveAs();
            }
            // Drawings are cleared before the layer count is asked for, so cancelling that prompt
            // or entering an invalid count still leaves them cleared.
            clearDrawings();
            try {
                String input = JOptionPane.showInputDialog("Input number of conductive layer (1-16).");
                int count;
                // Only whole numbers from 1 to 16 start a new board. Non-numeric text throws and
                // is swallowed, and out-of-range values do nothing further.
                if (input != null && input.length() > 0
                        && (count = Integer.parseInt(input)) > 0 && count <= 16) {
                    boardView.clearBoard();
                    // Each count uses its own layer list: 1 uses oneLayerList, 2 reuses
                    // newDesign's default list, and 3 to 16 use multiLayerList. In every case the
                    // panel references are set, and the conductor combo is refilled with its
                    // listener detached.
                    if (count == 1) {
                        try {
                            boardView.clearBoard();
                            layers = common.FileUtil.oneLayerList();
                            boardView.layerList = layers;
                            boardView.layerCount = 1;
                            boardView.layerPolicy.layers = layers;
                            conductorCombo.removeActionListener(layerListener);
                            rebuildConductorCombo();
                            conductorCombo.addActionListener(layerListener);
                            layerCombo.setRenderer(new LayerNameRenderer(layers));
                            refreshLayerCombo();
                            layerCombo.setSelectedIndex(0);
                            rebuildItemNames();
                        } catch (Exception e) {
                        }
                    } else if (count == 2) {
                        newDesign();
                    } else {
                        boardView.layerList = common.FileUtil.multiLayerList(count);
                        boardView.layerPolicy.layers = boardView.layerList;
                        boardView.layerCount = count;
                        conductorCombo.removeActionListener(layerListener);
                        layers = boardView.layerList;
                        rebuildConductorCombo();
                        conductorCombo.addActionListener(layerListener);
                        LayerNameRenderer renderer = new LayerNameRenderer(boardView.layerList);
                        conductorCombo.setRenderer(renderer);
                        layerCombo.setRenderer(new LayerNameRenderer(layers));
                        refreshLayerCombo();
                        layerCombo.setSelectedIndex(0);
                        rebuildItemNames();
                    }
                    // The Selectable menu is rebuilt for the chosen count on every valid path.
                    setSelectableItems(count);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Action Open design file
     */
    void openDesign() {
        // newDesign runs before the dialog, so the current design is cleared even when no file is
        // then chosen.
        newDesign();
        ArrayList projectFiles = new ArrayList();
        ProjectDialog pd = new ProjectDialog(this, true, projectDir, projectName, projectFiles, "Open");
        pd.setSize(300, 500);
        pd.setVisible(true);
        // The dialog is expected to put the chosen entry name first. The file is loaded from the
        // project folder and archive held in projectDir and projectName.
        if (projectFiles.size() > 0) {
            fileName = (String) projectFiles.get(0);
            loadFile(projectDir, projectName, fileName);
        }
    }

    /**
     * Action Import netlist
     */
    void importNetlist() {
        ArrayList result = new ArrayList();
        String projectPath = projectDir + File.separator + projectName;
        PartSelectDialog dialog = new PartSelectDialog(new JFrame(), true, projectPath, result);
        dialog.setSize(300, 500);
        dialog.setVisible(true);
        // The dialog's second result entry is the file name passed to the importer; with fewer
        // than two entries nothing is imported.
        if (result.size() >= 2) {
            NetImporter importer = new NetImporter();
            importer.importNetlist(boardView.footprints, boardView.wireTool, boardView.layerPolicy,
                    projectDir, projectName, (String) result.get(1), layers);
            boardView.setActiveTool(1);
            boardView.afterImport();
            boardView.repaint();
        }
    }

    /**
     * Action Layer color
     */
    void showLayerColors() {
        LayerColorDialog dialog = new LayerColorDialog(layers, boardView);
        dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        dialog.setSize(420, 570);
    }

    /**
     * Action Pad text size / visible
     */
    void showPadTextSettings() {
        // drawSettings is passed to the dialog and then given to the panel, so the panel repaints
        // using the values as the dialog left them.
        PadTextDialog dialog = new PadTextDialog(new JFrame(), true, drawSettings, boardView.footprints);
        dialog.setSize(300, 200);
        dialog.setVisible(true);
        boardView.drawSettings = drawSettings;
        boardView.repaint();
    }

    /**
     * Action Via hole
     */
    void showViaSettings() {
        ViaHoleDialog dialog = new ViaHoleDialog(new JFrame(), true, viaSettings);
        dialog.setVisible(true);
        // The via settings object is the one the dialog received. refreshVias then pushes its
        // values onto every existing via.
        refreshVias();
    }

    /**
     * Action Display sequence
     */
    void showDisplayOrder() {
        DisplayOrderDialog dialog = new DisplayOrderDialog(new JFrame(), boardView, true, layers);
        dialog.setVisible(true);
    }

    /**
     * Action Add PCB layer. Adds one conductor layer with its mask and silk layers.
     */
    void addConductorLayer() {
        // Only Yes adds a layer. The conductor combo is refilled at the end in every case.
        int answer = JOptionPane.showConfirmDialog(null,
                "After adding, you can't backward reduce the layer.\nContinue ?");
        if (answer == JOptionPane.YES_OPTION) {
            // From one layer to two: codes 18, 16, 17 and 19 are each inserted at index 4, so they
            // end up in the order 19, 17, 16, 18 starting at index 4.
            if (boardView.layerCount == 1) {
                boardView.layerCount++;
                layers.add(4, common.FileUtil.newLayer(18));
                layers.add(4, common.FileUtil.newLayer(16));
                layers.add(4, common.FileUtil.newLayer(17));
                layers.add(4, common.FileUtil.newLayer(19));
                boardView.layerList = layers;
                boardView.layerPolicy.layers = layers;
                setSelectableItems(boardView.layerCount);
                Map footprints = boardView.footprints;
                for (Iterator it = footprints.keySet().iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    welriren.Part part = (welriren.Part) footprints.get(key);
                    dalvofen.FootprintData footprint = part.footprint;
                    // For footprints not marked twoLayer, each pad that has a code 24 shape gets a
                    // copy of it under 19. A pad with only a code 19 shape gets a copy under 24.
                    // Afterwards every such pad has both.
                    if (footprint != null && !footprint.twoLayer) {
                        ArrayList groups = footprint.footprints;
                        for (int i = 0; i < groups.size(); i++) {
                            dalvofen.Footprint group = (dalvofen.Footprint) groups.get(i);
                            ArrayList pads = group.pads;
                            for (int j = 0; j < pads.size(); j++) {
                                dalvofen.PadStack pad = (dalvofen.PadStack) pads.get(j);
                                dalvofen.PadLayer bottom = (dalvofen.PadLayer) pad.layers.get(24);
                                if (bottom != null) {
                                    try {
                                        pad.layers.put(19, (dalvofen.PadLayer) common.FileUtil.deepCopy(bottom));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    dalvofen.PadLayer top = (dalvofen.PadLayer) pad.layers.get(19);
                                    if (top != null) {
                                        try {
                                            pad.layers.put(24, (dalvofen.PadLayer) common.FileUtil.deepCopy(top));
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The Selectable menu is rebuilt several times in this path. The final call after
                // the branches uses the new count, so that one decides the menu.
                setSelectableItems(1);
            } else if (boardView.layerCount == 2) {
                boardView.layerCount++;
                // From two layers to three, the four layers for inner index 0 go in at positions
                // 7, 5, 6 and 4 in that order. Each insert shifts the ones made before it, so the
                // final order depends on which entries sat at those positions.
                layers.add(7, common.FileUtil.newLayer(common.FileUtil.layerCode(0, 2)));
                layers.add(5, common.FileUtil.newLayer(common.FileUtil.layerCode(0, 0)));
                layers.add(6, common.FileUtil.newLayer(common.FileUtil.layerCode(0, 1)));
                layers.add(4, common.FileUtil.newLayer(common.FileUtil.layerCode(0, 3)));
                boardView.layerList = layers;
                boardView.layerPolicy.layers = layers;
                setSelectableItems(boardView.layerCount);
                Map footprints = boardView.footprints;
                for (Iterator it = footprints.keySet().iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    welriren.Part part = (welriren.Part) footprints.get(key);
                    dalvofen.FootprintData footprint = part.footprint;
                    if (footprint != null && !footprint.twoLayer) {
                        ArrayList groups = footprint.footprints;
                        for (int i = 0; i < groups.size(); i++) {
                            dalvofen.Footprint group = (dalvofen.Footprint) groups.get(i);
                            ArrayList pads = group.pads;
                            // Only the first pad of each group is given the inner-0 copy of its
                            // code 24 shape. replicateComponent then works from that group, and a
                            // pad with no code 24 shape gets a null copy or fails inside the
                            // catch.
                            if (pads.size() > 0) {
                                dalvofen.PadStack pad = (dalvofen.PadStack) pads.get(0);
                                dalvofen.PadLayer bottom = (dalvofen.PadLayer) pad.layers.get(24);
                                try {
                                    // Only the first pad of each group gets a copy of its bottom
                                    // shape on inner layer 0. replicateComponent then regenerates
                                    // the group from it.
                                    pad.layers.put(common.FileUtil.layerCode(0, 3),
                                            (dalvofen.PadLayer) common.FileUtil.deepCopy(bottom));
                                    common.ComponentUtils.replicateComponent(group);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                setSelectableItems(2);
            } else if (boardView.layerCount >= 3 && boardView.layerCount < 16) {
                // The count is raised before the new inner index is worked out. Example: going
                // from 3 to 4 layers gives index 1. Its four layers are inserted at index 4 and
                // end as layerCode(1, 3), (1, 1), (1, 0), (1, 2). A board already at 16 layers
                // gets no new layer.
                boardView.layerCount++;
                setSelectableItems(boardView.layerCount);
                layers.add(4, common.FileUtil.newLayer(common.FileUtil.layerCode(boardView.layerCount - 3, 2)));
                layers.add(4, common.FileUtil.newLayer(common.FileUtil.layerCode(boardView.layerCount - 3, 0)));
                layers.add(4, common.FileUtil.newLayer(common.FileUtil.layerCode(boardView.layerCount - 3, 1)));
                layers.add(4, common.FileUtil.newLayer(common.FileUtil.layerCode(boardView.layerCount - 3, 3)));
                boardView.layerList = layers;
                boardView.layerPolicy.layers = layers;
                Map footprints = boardView.footprints;
                for (Iterator it = footprints.keySet().iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    welriren.Part part = (welriren.Part) footprints.get(key);
                    dalvofen.FootprintData footprint = part.footprint;
                    if (footprint != null && !footprint.twoLayer) {
                        ArrayList groups = footprint.footprints;
                        for (int i = 0; i < groups.size(); i++) {
                            dalvofen.Footprint group = (dalvofen.Footprint) groups.get(i);
                            ArrayList pads = group.pads;
                            if (pads.size() > 0) {
                                dalvofen.PadStack pad = (dalvofen.PadStack) pads.get(0);
                                // The new inner layer's pad shape is copied from inner layer 0 on
                                // the first pad of each group.
                                dalvofen.PadLayer inner = (dalvofen.PadLayer) pad.layers
                                        .get(common.FileUtil.layerCode(0, 3));
                                try {
                                    pad.layers.put(common.FileUtil.layerCode(boardView.layerCount - 3, 3),
                                            (dalvofen.PadLayer) common.FileUtil.deepCopy(inner));
                                    common.ComponentUtils.replicateComponent(group);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
            setSelectableItems(boardView.layerCount);
        }
        rebuildConductorCombo();
    }

    /**
     * Action DRC rules
     */
    void showDrcRules() {
        DRCrule rule = new DRCrule(drcRules);
        rule.setVisible(true);
        rule.setSize(450, 520);
        // The dialog receives the same rules object, and the panel is pointed at it after the
        // dialog is shown.
        boardView.drcRules = drcRules;
    }

    /**
     * Clear the marks on the board
     */
    void clearErrorMarks() {
        // Only the panel's selection set is cleared, followed by a repaint.
        boardView.board.selection.clear();
        boardView.repaint();
    }

    /**
     * Action Help contents
     */
    void showHelp() {
        File home = new File(".");
        try {
            // The help file path is built with backslashes under the working directory. rundll32
            // with url.dll's FileProtocolHandler opens it with its associated program on Windows.
            // Any failure is swallowed.
            String helpFile = home.getCanonicalPath() + "\\Help\\PCB.chm";
            Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", helpFile });
        } catch (Exception e) {
        }
    }

    /**
     * Keep the right panel width when the frame is resized
     */
    void adjustDivider() {
        double width = getWidth();
        getHeight();
        // Keeps the right-hand panel about 260 pixels wide. Example: a frame 1280 wide puts the
        // divider at 1020. Frames 260 pixels wide or narrower leave the divider where it is.
        double location = width - 260.0;
        if (location > 0.0) {
            splitPane.setDividerLocation((int) location);
        }
    }

    /**
     * Choose the drawing layer and the drawing tool
     *
     * @param layerName Name of the drawing layer
     * @param tool Tool number
     */
    void selectDrawTool(String layerName, int tool) {
        // The drawing layer is chosen by name before the tool is set.
        TreeModelChangeListener.setLayerName(layers, layerName);
        boardView.setDrawLayer(layers, common.FileUtil.layerIdOf(layerName));
        BoardPanel paper = boardView;
        paper.setActiveTool(tool);
        // Tools 24, 25, 20, 22 and 21 each get a fresh draft shape on layer 100 in their own panel
        // field, replacing any earlier draft. Other tool numbers get no draft.
        if (tool == 24) {
            paper.outlineDraft = new common.PathItem();
            paper.outlineDraft.width = 4;
            paper.outlineDraft.setLayer(100);
            return;
        }
        if (tool == 25) {
            paper.regionDraft = new common.PathItem();
            paper.regionDraft.width = 5;
            paper.regionDraft.setLayer(100);
            return;
        }
        if (tool == 20) {
            paper.shapeDraft = new common.CircleShape();
            paper.shapeDraft.setLayer(100);
            return;
        }
        if (tool == 22) {
            paper.figureDraft = new common.ArcShape();
            paper.figureDraft.setLayer(100);
            return;
        }
        if (tool == 21) {
            paper.pathDraft = new common.PathItem();
            paper.pathDraft.setLayer(100);
        }
    }

    /**
     * Choose a part from the library and start placing its footprint
     */
    void placeFootprint() {
        ArrayList selected = new ArrayList();
        cytavel.SymbolLibrary symbols = new cytavel.SymbolLibrary();
        boardView.symbols = symbols;
        // With no library files, Notice.show is called and the method returns before any dialog
        // opens.
        if (common.FileUtil.getLibraryFiles().size() == 0) {
            Notice.show("");
            return;
        }
        welriren.PartChooserDialog picker = new welriren.PartChooserDialog(new JFrame(), true, selected, symbols, 0);
        picker.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        picker.setSize(1000, 700);
        picker.setVisible(true);
        welriren.Part part;
        // Only the first selected part is used, and only when it has a footprint. Its symbol is
        // removed before placement.
        if (selected.size() > 0 && (part = (welriren.Part) selected.get(0)).footprint != null) {
            part.symbol = null;
            boardView.symbols = symbols;
            boardView.placingPart = part;
            dalvofen.FootprintData footprint;
            // On a one-layer board, a footprint marked twoLayer is mapped onto the board's layer
            // list before placement.
            if (boardView.layerCount == 1 && (footprint = part.footprint) != null && footprint.twoLayer) {
                common.FileUtil.mapFootprintLayers(footprint, boardView.layerList);
            }
            // Layer 4 of the footprint is created if absent and given at least one text item. Its
            // first text takes the font size from the pad text settings.
            if (!part.footprint.layers.containsKey(4)) {
                part.footprint.layers.put(4, new common.Layer());
            }
            ArrayList texts = ((common.Layer) part.footprint.layers.get(4)).texts;
            if (texts.size() <= 0) {
                texts.add(new common.TextItem());
            }
            common.TextItem text = (common.TextItem) texts.get(0);
            text.setFontSize(drawSettings.textSize);
            // The placer is emptied, so only this part is being placed when tool 1002 becomes
            // active.
            boardView.setActiveTool(1002);
            boardView.placer.parts.clear();
            boardView.placer.parts.add(part);
            boardView.repaint();
        }
    }

    /**
     * Apply a Selectable menu item to the board
     *
     * @param itemName Text of the menu item
     * @param selected New state
     */
    void setLayerSelectable(String itemName, boolean selected) {
        // Tests run in a fixed order and the first match wins, so any name containing "Ref" or
        // "Board" is handled before the footprint and conductor tests.
        if (itemName.contains("Ref")) {
            boardView.layerVisibility.ref = selected;
            return;
        }
        if (itemName.contains("Board")) {
            boardView.layerVisibility.board = selected;
            return;
        }
        if (itemName.startsWith("Line2D")) {
            boardView.layerVisibility.lineText = selected;
            return;
        }
        if (itemName.startsWith("Drill")) {
            boardView.layerVisibility.drillHole = selected;
            return;
        }
        if (itemName.contains("FootPrint Top")) {
            boardView.layerVisibility.footprintTop = selected;
            return;
        }
        if (itemName.contains("FootPrint Bottom")) {
            boardView.layerVisibility.footprintBottom = selected;
            return;
        }
        if (itemName.contains("Conductor Top")) {
            boardView.layerVisibility.conductorTop = selected;
            return;
        }
        if (itemName.contains("Conductor Bottom")) {
            boardView.layerVisibility.conductorBottom = selected;
            return;
        }
        // For inner layers, the number after "Inner" indexes conductorInner, with one leading
        // space dropped. Example: "Conductor Inner 3" gives 3 and "Conductor Inner10" gives 10. A
        // name whose text starts with "Inner" gives position 0 and is ignored.
        int pos = itemName.indexOf("Inner");
        if (pos > 0) {
            String number = itemName.substring(pos + 5);
            if (number.startsWith(" ")) {
                number = number.substring(1);
            }
            int index = Integer.parseInt(number);
            if (itemName.startsWith("Conductor")) {
                boardView.layerVisibility.conductorInner[index] = selected;
            }
        }
    }

    private JMenuBar menuBar = new JMenuBar();
    /**
     * Rebuilt by setSelectableItems for each layer count. Its check box texts are what
     * buildSaveText writes and readSelectable matches.
     */
    private JMenu selectableMenu = new JMenu("Selectable");
    private JButton saveButton = new JButton();
    private JButton openButton = new JButton();
    private JButton undoButton = new JButton();
    private JButton arcButton = new JButton();
    private JButton circleButton = new JButton();
    private JButton lineButton = new JButton();
    private JButton polygonButton = new JButton();
    private JButton rectButton = new JButton();
    private JButton textButton = new JButton();
    private JButton normalButton = new JButton();
    private JButton panButton = new JButton();
    private JButton originButton = new JButton();
    private JButton footprintButton = new JButton();
    private JButton wireButton = new JButton();
    private JButton holeButton = new JButton();
    private JButton traceButton = new JButton();
    private JButton copperButton = new JButton();
    private JButton boardButton = new JButton();
    /**
     * switchUnit compares against the exact text "Unit mm" and treats anything else as mil, and
     * the settings files store these same texts.
     */
    JComboBox unitCombo = new JComboBox(new String[]{"Unit mm", "Unit mil"});
    private ArrayList milValues = new ArrayList();
    private ArrayList mmValues = new ArrayList();
    JComboBox gridCombo = new JComboBox();
    JComboBox layerCombo = new JComboBox();
    JComboBox conductorCombo = new JComboBox();
    private JLabel xLabel = new JLabel(" X:");
    private JLabel yLabel = new JLabel(" Y:");
    private JLabel snapLabel = new JLabel(" Snap:");
    private JLabel gridLabel = new JLabel(" Grid:");
    private JLabel modeLabel = new JLabel(" Mode:");
    private JToolBar mainToolBar = new JToolBar();
    private JToolBar statusToolBar = new JToolBar();
    private JToolBar shapeToolBar = new JToolBar();
    private JToolBar routeToolBar = new JToolBar();
    private JToolBar viewToolBar = new JToolBar();
    private Cursor panCursor;
    /**
     * 0 means millimetres and 1 means mil. switchUnit changes it together with the panel's own
     * unitMode, and applyGridSize picks its conversion from it.
     */
    private int unitMode = 0;
    ActionListener layerListener;
    DrcRules drcRules = new DrcRules();
    /**
     * Collects PASS and FAIL lines while a file loads. buildSaveText resets it.
     */
    private String log = "";
    boolean ready = true;
    DrawSettings drawSettings = new DrawSettings();
    ViaSettings viaSettings = new ViaSettings();
    JSplitPane splitPane = new JSplitPane();
    /**
     * Shown as the right half of the split pane and also run on its own thread from the
     * constructor.
     */
    private common.AdvPanel workerTask = new common.AdvPanel();  
    /**
     * Empty until set by the constructor and loadProjectSetup. saveAs, openDesign and
     * importNetlist join it with projectName to find the archive.
     */
    String projectDir = ""; 
    String projectName = "";
    String fileName = "";
}
