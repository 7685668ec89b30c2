/*
 * Runs the schematic capture window: it builds the menus and toolbars, keeps one SchematicPanel
 * per tab in sheetTabs, and hands user actions to listener objects that call back into its
 * package-level methods. A project is a ".prj" archive whose Schematic.sch entry holds one <Sheet>
 * block per tab. openProject reads it through loadProjectZip, loadSheetText and the parse methods.
 * saveProjectAs writes it through sheetToText and writeSchematicZip or saveProjectCopy, then
 * copies library data in. projectDir, projectName, zipBacked, saveFailed and closeCancelled carry
 * state between these steps, and ProjectSetup.dat in the home directory remembers the last
 * project.
 */
package jalvonex;

import de.schlichtherle.truezip.file.TConfig;
import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileWriter;
import de.schlichtherle.truezip.file.TVFS;
import de.schlichtherle.truezip.fs.FsOutputOption;
import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

import common.AdvPanel;
import common.ComponentUtils;
import common.DrawItem;
import common.FileHeaders;
import common.FileUtil;
import common.LicenseChecker;
import common.LicenseDialog;
import common.SymbolFile;
import common.TextItem;
import common.ToolBarLayout;

import dalvofen.FootprintData;
import dalvofen.DalvoFen;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.Timer;

import welriren.Part;
import welriren.PartChooserDialog;
import welriren.WelriRen;

import tallavan.Notice;
import tallavan.PCB;

import sim.SimSettingDialog;
import sim.SimSettingsLoader;
import sim.SimulationTask;
import sim.ViewerSettings;
import sim.ViewerSettingFrame;
import sim.SettingsFormat;

import cytavel.ComponentSymbol;
import cytavel.SymbolLibrary;
import cytavel.CytaVel;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;

/**
 * Schematic capture main window.
 */
public class schematic extends JFrame {

	/**
	 * Loaded once and shared with every sheet through items and with the combo renderer.
	 */
	private ArrayList libraryEntries = FileUtil.loadLibraryList();

	/**
	 * Built in addSheet from Pan_XY.png with its hot spot at the image's top-left corner; each new
	 * sheet receives it as its wireCursor.
	 */
	Cursor panCursor;
	/**
	 * Built in addSheet from Pen_wire.png with its hot spot at (8, 23) of the image; each new
	 * sheet receives it as its penCursor.
	 */
	Cursor penCursor;

	/**
	 * A javax.swing.Timer repeats by default and fires on the event thread, so BackupListener runs
	 * every 600000 ms (ten minutes) for as long as the window lives. No field keeps the timer, so
	 * nothing in this class stops or restarts it.
	 */
	private void startAutosaveTimer() {
		Timer timer = new Timer(600000, new BackupListener(this));
		timer.start();
	}

	/**
	 * The five buttons join the toolbar before any icon is loaded, so they stay on it even if an
	 * icon fails. A missing resource makes getResource return null and the ImageIcon constructor
	 * throw, which skips every icon after it.
	 */
	private void addSpiceButtons() {
		try {
			spiceToolbar.add(spiceSourceButton);
			spiceToolbar.add(spiceAnalogyButton);
			spiceToolbar.add(spiceDigitalButton);
			spiceToolbar.add(spiceTestButton);
			spiceToolbar.add(spiceMeterButton);
			ImageIcon i0 = new ImageIcon(getClass().getResource("resources/spice/Source.png"));
			spiceSourceButton.setIcon(i0);
			ImageIcon i1 = new ImageIcon(getClass().getResource("resources/spice/Analogy.png"));
			spiceAnalogyButton.setIcon(i1);
			ImageIcon i2 = new ImageIcon(getClass().getResource("resources/spice/Digital.png"));
			spiceDigitalButton.setIcon(i2);
			ImageIcon i4 = new ImageIcon(getClass().getResource("resources/spice/Meter.png"));
			spiceMeterButton.setIcon(i4);
			ImageIcon i3 = new ImageIcon(getClass().getResource("resources/spice/Test.png"));
			spiceTestButton.setIcon(i3);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * タブ形式の用紙個別情報を持つ
	 */
	JTabbedPane sheetTabs = new JTabbedPane();
	/**
	 * Directory of the current project, joined to projectName with File.separator wherever a path
	 * is built. It is empty until a project is opened or saved or ProjectSetup.dat restores it.
	 */
	String projectDir = "";
	/**
	 * File name only, such as "Amp.prj". closeProject empties it, and the save and simulation
	 * methods derive the archive path and the "_sim" directory from it.
	 */
	String projectName = "";
	/**
	 * The single NetListFrame that openNetListFrame keeps; each call disposes the old one before
	 * building a new one.
	 */
	NetListFrame annotateDialog = null;
	/**
	 * placeSpicePart compares the selected sheet's part count with FileHeaders.demoPartLimit only
	 * while this is false. It starts true, and nothing in this class assigns it again.
	 */
	boolean registered = true;

	private JButton toolbarButton = new JButton();
	// シミュレーションモジュール
	ViewerSettings simSettings = new ViewerSettings();

	/**
	 * For each of the codes 6, 7, 8 and 9, in that order, adds that code's library name to
	 * componentCombo once when at least one entry of libraryEntries carries the code; the break
	 * keeps a code from being added twice. The renderer draws the items from the same shared list.
	 * Selecting index 0 needs at least one of the four codes to be present, because
	 * setSelectedIndex throws on an empty combo.
	 */
	private void fillComboBoxes() {
		for (int i = 0; i < libraryEntries.size(); i++) {
			DrawItem item = (DrawItem) libraryEntries.get(i);
			if (item.code == 6) {
				componentCombo.addItem(FileUtil.getLibraryName(6));
				break;
			}
		}
		for (int i = 0; i < libraryEntries.size(); i++) {
			DrawItem item = (DrawItem) libraryEntries.get(i);
			if (item.code == 7) {
				componentCombo.addItem(FileUtil.getLibraryName(7));
				break;
			}
		}
		for (int i = 0; i < libraryEntries.size(); i++) {
			DrawItem item = (DrawItem) libraryEntries.get(i);
			if (item.code == 8) {
				componentCombo.addItem(FileUtil.getLibraryName(8));
				break;
			}
		}
		for (int i = 0; i < libraryEntries.size(); i++) {
			DrawItem item = (DrawItem) libraryEntries.get(i);
			if (item.code == 9) {
				componentCombo.addItem(FileUtil.getLibraryName(9));
				break;
			}
		}
		ListCellIconRenderer rr = new ListCellIconRenderer(libraryEntries);
		componentCombo.setRenderer(rr);
		componentCombo.setSelectedIndex(0);
		String s0 = (String) componentCombo.getSelectedItem();
		// loadNames fills a 14-slot array, and the loop stops at the first name equal to the
		// selected combo entry.
		String[] names = new String[14];
		FileUtil.loadNames(names);
		for (int i = 0; i < 14; i++) {
			if (names[i].equals(s0)) {
				int j = i;
				break;
			}
		}
	}

	/**
	 * Resets the three combos to "Grid 50", "Snap 25" and "A3", and writes the same grid, snap and
	 * page values into every open sheet directly. The constructor calls it after addSheet so that
	 * the first sheet gets these values too.
	 */
	private void applySheetDefaults() {
		int size = sheetTabs.getTabCount();
		gridCombo.setSelectedItem("Grid 50");
		snapCombo.setSelectedItem("Snap 25");
		// substring(5) drops the five-character "Snap " prefix, so "Snap 25" gives 25. Every
		// snapCombo entry carries that prefix.
		int snap = Integer.parseInt(((String) snapCombo.getSelectedItem()).substring(5));
		paperCombo.setSelectedItem("A3");
		for (int i = 0; i < size; i++) {
			SchematicPanel sheet = (SchematicPanel) sheetTabs.getComponentAt(i);
			sheet.setSnapSize(snap);
			sheet.setGridSpacing(50);
			sheet.unitMode = 1;
			sheet.anchorCell = "A3";
			// The page bounds come from FileUtil for the same "A3" name stored in anchorCell, so
			// the two stay consistent.
			sheet.pageBounds = FileUtil.readPageSize("A3");
		}
	}

	/**
	 * The field is stored first so that addSheet copies the flag into sheets added later. Then
	 * every existing sheet's wireTool gets the same value.
	 */
	private void setSheetsFlag(boolean flag) {
		unlimitedNets = flag;
		for (int i = 0; i < sheetTabs.getTabCount(); i++) {
			SchematicPanel sheet = (SchematicPanel) sheetTabs.getComponentAt(i);
			sheet.wireTool.unlimited = flag;
		}
	}

	/** Whether the sheets may hold any number of nets (licensed); added sheets get it too. */
	private boolean unlimitedNets = false;

	/**
	 * Appends a SchematicPanel tab labelled "NewSheet", set up from the current grid and snap
	 * combos and the licence flag. The cursors are rebuilt from resources on every call and kept
	 * in the fields. An exception before addTab, such as a missing resource, leaves no new tab. An
	 * exception after addTab leaves a tab that may lack its label, cursors or flag. Exceptions are
	 * dropped silently.
	 */
	final void addSheet() {
		File fileCurrent = new File(".");

		try {
			ImageIcon i2;
			ImageIcon i3;

			// The pen cursor clicks at (8, 23) inside its image rather than at its corner.
			Point pt2 = new Point(8, 23);
			Point pt1 = new Point(0, 0);// hot spot (left top)
			Toolkit tk = Toolkit.getDefaultToolkit();
			i2 = new ImageIcon(getClass().getResource("resources/Pan_XY.png"));
			i3 = new ImageIcon(getClass().getResource("resources/Pen_wire.png"));
			panCursor = tk.createCustomCursor(i2.getImage(), pt1, "pan");
			penCursor = tk.createCustomCursor(i3.getImage(), pt2, "Pen");
			SchematicPanel sheet = new SchematicPanel();

			sheet.mode = 3;
			// substring(5) removes the "Grid " prefix, so "Grid 100" gives a spacing of 100.
			int gridSpacing = Integer.parseInt(((String) gridCombo.getSelectedItem()).substring(5));
			sheet.setGridSpacing(gridSpacing);
			int snap = Integer.parseInt(((String) snapCombo.getSelectedItem()).substring(5));
			sheet.setSnapSize(snap);
			sheet.defaultTextSize = 60;
			sheet.repaint();
			// The sheet gets the same list object as this window, not a copy, so every sheet and
			// the combo renderer see one list.
			sheet.items = libraryEntries;
			// The tab is added with a null title. The loop then finds its index by identity and
			// installs the JLabel as its tab component, which the mouse listener below works
			// through.
			sheetTabs.addTab(null, sheet);
			JLabel tabLbl = new JLabel("NewSheet");
			for (int i = 0; i < sheetTabs.getTabCount(); i++) {
				if (sheetTabs.getComponentAt(i).equals(sheet)) {
					sheetTabs.setTabComponentAt(i, tabLbl);
					break;
				}
			}
			sheet.penCursor = penCursor;
			// Copying the flag here lets sheets added after setSheetsFlag still get the licensed
			// setting.
			sheet.wireTool.unlimited = unlimitedNets;
			sheet.wireCursor = panCursor;
			tabLbl.addMouseListener(new SheetTabMouseListener(this, tabLbl, sheetTabs));
		} catch (Exception ex) {
		}
	}

	String portLibraryText = "";
	/**
	 * Relative library path that the constructor resolves through ComponentUtils.findLibraryDir
	 * into portLibraryText.
	 */
	String portLibraryPath = "Component/reserve/port.lib";

	/**
	 * Right side of the split pane. The constructor also runs it as a Runnable on a thread of its
	 * own.
	 */
	private AdvPanel logPanel = new AdvPanel();
	/**
	 * Set true only when loadProjectZip reads an archive without an exception. While it is true,
	 * saveProjectToName starts the new archive from a copy of the current one, so entries other
	 * than Schematic.sch carry over. closeProject does not reset it.
	 */
	private boolean zipBacked = false;
	/**
	 * Set by closeProject when the save prompt is cancelled or closed; openProject reads it
	 * immediately after calling closeProject to decide whether to stop.
	 */
	private boolean closeCancelled = false;
	/**
	 * Cleared at the start of saveProjectCopy and writeSchematicZip. It is set when the archive
	 * copy, the entry write or the unmount fails, and callers check it immediately after the save
	 * call returns.
	 */
	private boolean saveFailed = false;
	private JMenuBar menuBar = new JMenuBar();
	CytaVel symbolEditor = null;
	DalvoFen dalvoFen = null;
	WelriRen welriRen = null;
	PCB pcbDesigner = null;

	/**
	 * The window is built and shown on the event dispatch thread, where Swing components must be
	 * created, at 1024 by 768 pixels.
	 */
	public static void main(String args[]) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				schematic main = new schematic();
				main.setSize(1024, 768);
				main.setVisible(true);
			}
		});
	}

	/**
	 * The build order matters: menus first, then the split pane and log thread, then
	 * fillComboBoxes and the first sheet, then toolbars, icons and listeners. After those come the
	 * licence check and applySheetDefaults, which must follow addSheet to reach that sheet. Last
	 * comes loadProjectSetup, which restores only the last path and name and loads no design. The
	 * autosave timer starts at the very end.
	 */
	public schematic() {
		new ArrayList();
		this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		this.setLayout(new BorderLayout());
		this.setJMenuBar(menuBar);
		JMenu fileMenu = new JMenu("File");
		menuBar.add(fileMenu);
		JMenuItem newItem = new JMenuItem("New");
		JMenuItem openItem = new JMenuItem("Open");
		JMenuItem saveItem = new JMenuItem("SaveAs");
		JMenuItem addSheetItem = new JMenuItem("Add Sheet");
		JMenuItem propertiesItem = new JMenuItem("Properties");
		JMenuItem printItem = new JMenuItem("print");
		JMenuItem exitItem = new JMenuItem("Exit");

		fileMenu.add(newItem);
		fileMenu.add(openItem);
		fileMenu.add(saveItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(addSheetItem);
		fileMenu.add(propertiesItem);
		fileMenu.add(printItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(exitItem);

		newItem.addActionListener(new CloseProjectListener(this));
		// The Open menu item and the toolbar Open button each get their own OpenProjectListener,
		// so both lead to the same project-opening path.
		openItem.addActionListener(new OpenProjectListener(this));
		saveItem.addActionListener(new SaveAsListener(this));
		addSheetItem.addActionListener(new AddSheetListener(this));
		propertiesItem.addActionListener(new EmptyActionListener(this));
		printItem.addActionListener(new PrintMenuListener(this));
		exitItem.addActionListener(new ExitListener(this));

		JMenu libraryMenu = new JMenu("Library");
		menuBar.add(libraryMenu);
		JMenuItem libraryPackageItem = new JMenuItem("Library Package");
		libraryMenu.add(libraryPackageItem);
		libraryPackageItem.addActionListener(new LibraryPackageListener(this));

		JMenu exportMenu = new JMenu("Export");
		menuBar.add(exportMenu);
		JMenuItem bomItem = new JMenuItem("BOM");
		JMenuItem packageExportItem = new JMenuItem("Library package");
		exportMenu.add(bomItem);
		exportMenu.add(packageExportItem);
		bomItem.addActionListener(new BomExportListener(this));
		packageExportItem.addActionListener(new OpenConfigWindowListener(this));

		JMenu generateMenu = new JMenu("Generate");
		menuBar.add(generateMenu);
		JMenuItem netListItem = new JMenuItem("NetList to PCB");

		generateMenu.add(netListItem);
		netListItem.addActionListener(new NetListFrameListener(this));

		JMenu spiceMenu = new JMenu("Spice");
		menuBar.add(spiceMenu);
		JMenuItem runItem = new JMenuItem("Run");
		JMenuItem stopItem = new JMenuItem("Stop");
		JMenuItem reloadDataItem = new JMenuItem("Re-load data file");
		JMenuItem simSettingItem = new JMenuItem("Setting");
		JMenuItem clearOpDataItem = new JMenuItem("Clear OP data");
		JMenuItem xycePathItem = new JMenuItem("XYCE bin path");
		JMenuItem ngSpicePathItem = new JMenuItem("NG-SPICE bin path");
		// These three items are disabled, so the listeners attached to them below cannot fire
		// until something enables them.
		reloadDataItem.setEnabled(false);
		xycePathItem.setEnabled(false);
		ngSpicePathItem.setEnabled(false);
		spiceMenu.add(runItem);
		spiceMenu.add(stopItem);
		spiceMenu.add(reloadDataItem);
		spiceMenu.add(simSettingItem);
		spiceMenu.add(clearOpDataItem);
		spiceMenu.add(xycePathItem);
		spiceMenu.add(ngSpicePathItem);
		// Run, Stop and Clear OP data all share the same NextVersionListener behaviour.
		runItem.addActionListener(new NextVersionListener(this));
		stopItem.addActionListener(new NextVersionListener(this));
		reloadDataItem.addActionListener(new ReloadDataListener(this));
		simSettingItem.addActionListener(new SimSettingsListener(this));
		clearOpDataItem.addActionListener(new NextVersionListener(this));
		xycePathItem.addActionListener(new SpicePathListener(this));
		ngSpicePathItem.addActionListener(new EmptyActionListener(this));

		JMenu toolMenu = new JMenu("Tool");
		menuBar.add(toolMenu);
		JMenuItem annotateItem = new JMenuItem("Annotate");
		JMenuItem symbolEditorItem = new JMenuItem("Symbol Editor");
		JMenuItem footprintEditorItem = new JMenuItem("Footprint Editor");
		JMenuItem partEditorItem = new JMenuItem("Part Editor");
		JMenuItem pcbItem = new JMenuItem("PCB Designer");
		toolMenu.add(annotateItem);
		toolMenu.add(symbolEditorItem);
		toolMenu.add(footprintEditorItem);
		toolMenu.add(partEditorItem);
		toolMenu.add(pcbItem);
		annotateItem.addActionListener(new AnnotateListener(this));
		symbolEditorItem.addActionListener(new OpenSymbolEditorListener(this));
		footprintEditorItem.addActionListener(new OpenDalvoFenListener(this));
		partEditorItem.addActionListener(new OpenWelriRenListener(this));
		pcbItem.addActionListener(new OpenPcbListener(this));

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
		contentsItem.addActionListener(new HelpContentsListener(this));
		softwareUpdateItem.addActionListener(new SoftwareUpdateListener(this));
		libraryUpdateItem.addActionListener(new LibraryUpdateListener(this));
		aboutItem.addActionListener(new AboutListener(this));
		// libraryEntries was already filled by its field initializer, which runs before this
		// constructor body and so before initLibrary.
		FileUtil.initLibrary();
		Container contentPane = getContentPane();
		contentPane.add(mainToolbar, BorderLayout.NORTH);
		contentPane.add(splitPane, BorderLayout.CENTER);
		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		sheetTabs.setTabPlacement(JTabbedPane.BOTTOM);
		splitPane.setLeftComponent(sheetTabs);
		splitPane.setRightComponent(logPanel);
		// 700 px is only the starting divider position; adjustDivider moves it relative to the
		// window width later.
		splitPane.setDividerLocation(700);
		// logPanel is a Runnable, and its loop runs on this separate thread, not on the event
		// thread.
		Thread t = new Thread(logPanel);
		t.start();
		// The grid and snap combos were built with item arrays, so each already selects its first
		// item ("Grid 50", "Snap 1"). addSheet can therefore parse them here, before
		// applySheetDefaults sets snap to 25.
		fillComboBoxes();
		addSheet();
		mainToolbar.add(this.openButton);
		mainToolbar.add(this.saveButton);
		mainToolbar.add(this.undoButton);
		mainToolbar.add(this.redoButton);
		mainToolbar.add(paperCombo);
		mainToolbar.add(gridCombo);
		mainToolbar.add(snapCombo);
		mainToolbar.add(fileToolbar);
		mainToolbar.add(componentCombo);
		mainToolbar.add(drawToolbar);
		mainToolbar.add(wireToolbar);
		mainToolbar.add(symbolToolbar);
		mainToolbar.add(drawBlockButton);

		snapCombo.setPreferredSize(new Dimension(70, 24));
		gridCombo.setPreferredSize(new Dimension(70, 24));
		componentCombo.setPreferredSize(new Dimension(110, 24));
		drawToolbar.add(drawRectButton);
		drawToolbar.add(drawPolygonButton);
		drawToolbar.add(drawCircleButton);
		drawToolbar.add(drawArcButton);
		drawToolbar.add(drawLineButton);
		drawToolbar.add(textButton);

		wireToolbar.add(nandGateButton);
		wireToolbar.add(drawWireButton);
		wireToolbar.add(drawTraceButton);

		symbolToolbar.add(vccCircleButton);
		symbolToolbar.add(vccArrowButton);
		symbolToolbar.add(gndButton);
		symbolToolbar.add(sgndButton);
		symbolToolbar.add(earthButton);
		symbolToolbar.add(offpageButton);

		fileToolbar.add(normalButton);
		fileToolbar.add(panButton);
		mainToolbar.setLayout(toolbarLayout);
		// All icons share one try block, so the first missing resource skips every later icon, the
		// window icon and the title.
		try {
			ImageIcon i4 = new ImageIcon(getClass().getResource("resources/Open.png"));
			openButton.setIcon(i4);
			ImageIcon i5 = new ImageIcon(getClass().getResource("resources/Save.png"));
			saveButton.setIcon(i5);
			ImageIcon i6 = new ImageIcon(getClass().getResource("resources/Undo.png"));
			undoButton.setIcon(i6);
			ImageIcon i7 = new ImageIcon(getClass().getResource("resources/Redo.png"));
			redoButton.setIcon(i7);
			ImageIcon i9 = new ImageIcon(getClass().getResource("resources/Draw_Rect.png"));
			drawRectButton.setIcon(i9);
			ImageIcon i10 = new ImageIcon(getClass().getResource("resources/Draw_Circle.png"));
			drawCircleButton.setIcon(i10);
			ImageIcon i11 = new ImageIcon(getClass().getResource("resources/Draw_Arc.png"));
			drawArcButton.setIcon(i11);
			ImageIcon i12 = new ImageIcon(getClass().getResource("resources/Draw_Line.png"));
			drawLineButton.setIcon(i12);
			ImageIcon i13 = new ImageIcon(getClass().getResource("resources/Draw_Polygon.png"));
			drawPolygonButton.setIcon(i13);
			ImageIcon i14 = new ImageIcon(getClass().getResource("resources/Text.png"));
			textButton.setIcon(i14);
			ImageIcon i15 = new ImageIcon(getClass().getResource("resources/Nandgate.png"));
			nandGateButton.setIcon(i15);
			ImageIcon i16 = new ImageIcon(getClass().getResource("resources/Draw_Wire.png"));
			drawWireButton.setIcon(i16);
			ImageIcon i17 = new ImageIcon(getClass().getResource("resources/Draw_Trace.png"));
			drawTraceButton.setIcon(i17);
			ImageIcon i18 = new ImageIcon(getClass().getResource("resources/VccCircle.png"));
			vccCircleButton.setIcon(i18);
			ImageIcon i19 = new ImageIcon(getClass().getResource("resources/VccArrow.png"));
			vccArrowButton.setIcon(i19);
			ImageIcon i20 = new ImageIcon(getClass().getResource("resources/GND.png"));
			gndButton.setIcon(i20);
			ImageIcon i21 = new ImageIcon(getClass().getResource("resources/SGND.png"));
			sgndButton.setIcon(i21);
			ImageIcon i22 = new ImageIcon(getClass().getResource("resources/EARTH.png"));
			earthButton.setIcon(i22);
			ImageIcon i23 = new ImageIcon(getClass().getResource("resources/Offpage.png"));
			offpageButton.setIcon(i23);
			ImageIcon i24 = new ImageIcon(getClass().getResource("resources/Draw_Block.png"));
			drawBlockButton.setIcon(i24);
			ImageIcon i25 = new ImageIcon(getClass().getResource("resources/Pan_XY1.png"));
			panButton.setIcon(i25);
			ImageIcon i26 = new ImageIcon(getClass().getResource("resources/Normal1.png"));
			normalButton.setIcon(i26);
			setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("resources/SCH.png")));
			setTitle(FileHeaders.partVersion + " (Schematic Capture)");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The SPICE toolbar is filled and then added after all other toolbar pieces, so it ends
		// the toolbar row.
		addSpiceButtons();
		mainToolbar.add(spiceToolbar);

		gridCombo.addActionListener(new GridComboListener(this));
		snapCombo.addActionListener(new SnapComboListener(this));
		paperCombo.addActionListener(new PaperComboListener(this));
		nandGateButton.addActionListener(new PlaceLibraryPartListener(this));
		panButton.addActionListener(new CursorModeListener(this));
		normalButton.addActionListener(new ClearCursorListener(this));
		drawWireButton.addActionListener(new DrawWireListener(this));
		drawTraceButton.addActionListener(new DrawTraceListener(this));
		// The Save button gets this listener as well as the SaveAsListener added further down, so
		// a click notifies both.
		saveButton.addActionListener(new EmptyActionListener(this));
		drawRectButton.addActionListener(new DrawRectListener(this));
		drawCircleButton.addActionListener(new DrawCircleListener(this));
		drawArcButton.addActionListener(new DrawArcListener(this));
		drawLineButton.addActionListener(new DrawLineListener(this));
		drawPolygonButton.addActionListener(new DrawPolygonListener(this));
		textButton.addActionListener(new TextToolListener(this));
		vccCircleButton.addActionListener(new VccCirclePlaceListener(this));
		vccArrowButton.addActionListener(new VccArrowPlaceListener(this));
		gndButton.addActionListener(new GroundPlaceListener(this));
		sgndButton.addActionListener(new SignalGroundPlaceListener(this));
		earthButton.addActionListener(new EarthPlaceListener(this));
		offpageButton.addActionListener(new OffpagePlaceListener(this));
		drawBlockButton.addActionListener(new BlockPlaceListener(this));
		openButton.addActionListener(new OpenProjectListener(this));
		saveButton.addActionListener(new SaveAsListener(this));
		undoButton.addActionListener(new UndoFileListener(this));
		redoButton.addActionListener(new RedoFileListener(this));
		// Each SpicePartListener carries a category string that matches one "spice_<category>.lib"
		// name of the form placeSpicePart builds.
		spiceAnalogyButton.addActionListener(new SpicePartListener(this, "Analogy"));
		spiceDigitalButton.addActionListener(new SpicePartListener(this, "Digital"));
		spiceTestButton.addActionListener(new SpicePartListener(this, "Test"));
		spiceSourceButton.addActionListener(new SpicePartListener(this, "Source"));
		spiceMeterButton.addActionListener(new SpicePartListener(this, "Meter"));
		toolbarButton.addActionListener(new ProbeListener(this));
		this.addComponentListener(new ResizeListener(this));
		// Resolves the relative port library path once at start-up and keeps the result in
		// portLibraryText.
		portLibraryText = ComponentUtils.findLibraryDir(portLibraryPath);
		// When the first check fails, a LicenseDialog is created modally and the licence is
		// checked again. Only a positive result from either check turns on unlimited nets for the
		// sheets.
		if (LicenseChecker.isLicensed()) {
			setSheetsFlag(true);
		} else {
			LicenseDialog licd = new LicenseDialog(null, true);
			if (LicenseChecker.isLicensed()) {
				setSheetsFlag(true);
			} else {
				setSheetsFlag(false);
			}
		}
		// Runs after addSheet, so the first sheet also gets grid 50, snap 25 and A3.
		applySheetDefaults();
		// Restores projectDir and projectName only, so the next file dialog starts at the last
		// project; the design itself stays empty.
		loadProjectSetup();
		FileUtil.recordOpen("SCH");
		startAutosaveTimer();
	}

	/**
	 * Asks to save only when some sheet holds parts. Cancel or closing the prompt leaves the
	 * sheets as they are; YES or NO goes on to clear every sheet. projectDir is kept, so the next
	 * file dialog starts there.
	 */
	final void closeProject() {
		// Parts are summed over every tab, so one part on any sheet is enough to trigger the save
		// prompt.
		int size = sheetTabs.getTabCount();
		int partsSum = 0;
		for (int count = 0; count < size; count++) {
			SchematicPanel sheet = (SchematicPanel) sheetTabs.getComponentAt(count);
			partsSum += sheet.parts.size();
		}
		closeCancelled = false;
		if (partsSum > 0) {
			int returnedVal = javax.swing.JOptionPane.showConfirmDialog(new javax.swing.JFrame(), "Save current design ?");
			if (returnedVal == javax.swing.JOptionPane.YES_OPTION) {
				saveProjectAs();
			} else if (returnedVal != javax.swing.JOptionPane.NO_OPTION) {
				closeCancelled = true;
				return;
			}
		}
		size = sheetTabs.getTabCount();
		for (int i = 0; i < size; i++) {
			SchematicPanel sheet = (SchematicPanel) sheetTabs.getComponentAt(i);
			SchematicEditor editor = sheet.wireTool;
			// The in-progress drawing state is cleared too, so a wire left half drawn does not
			// survive into the next design.
			editor.nets.clear();
			editor.drawingNet = null;
			editor.startPoint = null;
			editor.midPoint = null;
			editor.endPoint = null;
			sheet.buses.clear();
			sheet.busTool.entries.clear();
			sheet.nets.clear();
			// After clearing, each sheet again holds an empty Symbol under key 0 in its nets map.
			sheet.nets.put(new Integer(0), new Symbol());
			sheet.parts.clear();
			sheet.itemsByLayer.clear();
			// The editor's references are pointed back at the sheet's maps, the same instances
			// that were just cleared in place, so the editor and the sheet share them.
			sheet.wireTool.parts = sheet.parts;
			sheet.wireTool.nets = sheet.nets;
			sheet.wireTool.components = sheet.buses;
			sheet.repaint();
			sheet.selectedPart = null;
		}
		this.projectName = "";
	}

	private void loadSheetText(String text) {
		String[] lines = text.split("\n");
		int icount = 0;
		int sheetIndex = Integer.parseInt(lines[icount++]);
		// Full path of the project archive, from which parseComponentBlock reads component data
		// back.
		String path = projectDir + File.separator + projectName;
		for (int i = 0; i < 32; i++) {
			if (sheetTabs.getTabCount() > sheetIndex) {
				break;
			}
			addSheet();
		}
		SchematicPanel sheet = (SchematicPanel) sheetTabs.getComponentAt(sheetIndex);
		for (int i = 1; i < lines.length; i++) {
			String line0 = lines[i];
			if (line0.startsWith("</Sheet>")) {
				break;
			}
			if (line0.startsWith("<ArcList>")) {
				String ptext = "";
				for (int j = ++i; j < lines.length; j++) {
					String line = lines[j];
					i = j;
					if (line.startsWith("</ArcList>")) {
						FileUtil.addArcs(ptext, sheet.itemsByLayer);
						break;
					}
					ptext += line + "\n";
				}

			} else if (line0.startsWith("<CircleList>")) {
				String ptext = "";
				for (int j = ++i; j < lines.length; j++) {
					String line = lines[j];
					i = j;
					if (line.startsWith("</CircleList>")) {
						FileUtil.addCircles(ptext, sheet.itemsByLayer);
						break;
					}
					ptext += line + "\n";
				}
			} else if (line0.startsWith("<PolygonList>")) {
				String ptext = "";
				for (int j = ++i; j < lines.length; j++) {
					String line = lines[j];
					i = j;
					// A polygon section also ends at a line starting with "/End", not only at its
					// own closing tag.
					if (line.startsWith("</PolygonList>") || line.startsWith("/End")) {
						FileUtil.addPolygons(ptext, sheet.itemsByLayer);
						break;
					}
					ptext += line + "\n";
				}
			} else if (line0.startsWith("<TextList>")) {
				String ptext = "";
				for (int j = ++i; j < lines.length; j++) {
					String line = lines[j];
					i = j;
					if (line.startsWith("</TextList>")) {
						FileUtil.addTexts(ptext, sheet.itemsByLayer);
						break;
					}
					ptext += line + "\n";
				}
			} else if (line0.startsWith("<Component>")) {
				String ptext = "";
				for (int j = ++i; j < lines.length; j++) {
					String line = lines[j];
					if (line.startsWith("</Component>")) {
						i = j;
						break;
					}
					ptext += line + "\n";
				}
				// A component that fails to parse is dropped, and the rest of the sheet still
				// loads.
				try {
					parseComponentBlock(ptext, path, sheet);
				} catch (Exception ex) {
				}
			} else if (line0.startsWith("<Bus>")) {
				String ptext = "";
				for (int j = ++i; j < lines.length; j++) {
					String line = lines[j];
					i = j;
					if (line == null) {
						if (line.equals("</End")) {
							break;
						}
					}
					// The closing tag is appended without a newline before parsing. parseBusList
					// is not wrapped in a try here, so a bus that throws ends loadSheetText and
					// the sheets after it. openProject's catch absorbs that exception.
					if (line.startsWith("</Bus>")) {
						ptext += line;
						parseBusList(ptext, sheet);
						break;
					}
					ptext += line + "\n";
				}
			} else if (line0.startsWith("<Net>")) {
				String ptext = "";
				for (int j = ++i; j < lines.length; j++) {
					String line = lines[j];
					i = j;
					if (line == null) {
						if (line.equals("</End")) {
							break;
						}
					}
					if (line.startsWith("</Net>")) {
						// A net that fails to parse is dropped, and the remaining sections of the
						// sheet still load.
						try {
							parseWireList(ptext, sheet);
						} catch (Exception ex) {
						}
						break;
					}
					ptext += line + "\n";
				}
			}
		}
		// Runs once, after all parts and nets of the sheet are in place.
		sheet.wireTool.updatePinVisibility();
	}

	/**
	 * Builds one Part from Key, Path, Alias, Ref, Attr and Displayflag lines and a nested <SYMBOL>
	 * block. The part enters sheet.parts under Key as soon as the Path line yields a symbol, so
	 * Key must come before Path, or key 0 is used. Later lines edit the same object that is
	 * already in the map.
	 */
	private void parseComponentBlock(String text, String path, SchematicPanel sheet) {
		Part pt = new Part();
		int key = 0;
		String[] rows = text.split("\n");
		String ref0 = "";
		String atr = "";
		for (int j = 0; j < rows.length; j++) {
			String aline = rows[j];
			if (aline.startsWith("Key:")) {
				key = Integer.parseInt(aline.substring(4));
			} else if (aline.startsWith("Path:")) {
				String akey = aline.substring(5);
				// '$' is a regex metacharacter, hence the escape. Path holds
				// "library$entry$component".
				String[] o = akey.split("\\$");
				try {
					String name = o[0];
					String part0 = o[1];
					String folder = o[2];
					// Only library names ending in ".zip" are read. For any other name, pt gets
					// nothing from this line and is stored only if its symbol is already set.
					if (name.toLowerCase().endsWith(".zip")) {
						// Library entries inside the project archive live under "Library/<name
						// without .zip>/", so "Parts.zip" gives "Library/Parts/".
						String path2 = "Library/" + name.substring(0, name.length() - 4) + "/";
						Part src = ComponentUtils.readComponent(path, path2 + part0, folder);
						// Keeps the text after the last backslash; with no backslash, lastIndexOf
						// gives -1 and the whole name is kept.
						src.libraryFile = name.substring(name.lastIndexOf("\\") + 1);
						src.componentName = folder;
						src.libraryPath = part0;
						ComponentUtils.copyComponentFields(src, pt);
						ComponentUtils.findComponent(path, "Library/" + name.substring(0, name.length() - 4), pt);
					}
				} catch (Exception ex) {
				}
				if (pt.symbol != null) {
					sheet.parts.put(new Integer(key), pt);
				}
			} else if (aline.startsWith("Alias:")) {
				pt.valueText = aline.substring(6);
			} else if (aline.startsWith("Ref:")) {
				// A value such as "U$3" gives reference "U", number 3 and ref0 "U3". ref0 names
				// the part once its symbol block is read.
				String akey = aline.substring(4);
				String[] o = akey.split("\\$");
				try {
					pt.reference = o[0];
					pt.number = Integer.parseInt(o[1]);
					ref0 = o[0] + o[1];
				} catch (Exception ex) {
				}
			} else if (aline.startsWith("Attr:")) {
				// The attribute text is held until the <SYMBOL> block and applied after the symbol
				// is parsed.
				atr = aline.substring(5);
			} else if (aline.startsWith("Displayflag:")) {
				// Five "$"-separated booleans in a fixed order. On a short line, the flags before
				// the missing index are set and the rest keep their values, because the exception
				// is caught.
				String akey = aline.substring(12);
				String[] o = akey.split("\\$");
				try {
					ComponentSymbol sym = pt.symbol;
					sym.showPins = Boolean.parseBoolean(o[0]);
					sym.showReference = Boolean.parseBoolean(o[1]);
					sym.visible = Boolean.parseBoolean(o[2]);
					sym.showValue = Boolean.parseBoolean(o[3]);
					sym.showName = Boolean.parseBoolean(o[4]);
				} catch (Exception ex) {
				}
			} else if (aline.startsWith("<SYMBOL>")) {
				// j is moved to the closing "</SYMBOL>" line, so the outer loop resumes after the
				// nested block.
				String ptext = "";
				for (int k = ++j; k < rows.length; k++) {
					String line0 = rows[k];
					if (line0.startsWith("</SYMBOL>")) {
						j = k;
						break;
					}
					ptext += line0 + "\n";
				}
				// The symbol is parsed first, then named from ref0, then given atr. Ref and Attr
				// lines therefore take effect here only when they precede <SYMBOL>.
				parseSymbolBlock(ptext, pt);
				FileUtil.assignName(pt, ref0);
				FileUtil.setAttributeText(pt.symbol, atr);
			}
		}
	}

	/**
	 * Writes saved state into pt.symbol, which the Path line must already have supplied. "type:"
	 * sets kind, and each <GateArray> block sets gate positions, labels and flags. Inside a block,
	 * the first line picks the unit by index and "<Gate>" is followed by a gate index line. For
	 * example, "0", "<Gate>", "1", "Pos:10,20,90,false,false", "</Gate>" moves gate 1 of unit 0 to
	 * (10, 20) with rotation 90.
	 */
	private void parseSymbolBlock(String text, Part pt) {
		String aline;
		String[] rows = text.split("\n");
		ComponentSymbol sym = pt.symbol;
		for (int j = 0; j < rows.length; j++) {
			aline = rows[j];
			if (aline.startsWith("type:")) {
				sym.kind = Integer.parseInt(aline.substring(5));
			} else if (aline.startsWith("</SYMBOL>")) {
				break;
			} else if (aline.startsWith("<GateArray>")) {
				String ptext = "";
				for (int k = ++j; k < rows.length; k++) {
					aline = rows[k];
					j = k;
					if (aline.startsWith("</GateArray>")) {
						SymbolGroup unit;
						String[] rws1 = ptext.split("\n");
						try {
							// A parse error anywhere in the block stops it at the exception, and
							// gates handled earlier keep their new values.
							int unitnumber = Integer.parseInt(rws1[0]);
							unit = (SymbolGroup) sym.units.get(unitnumber);
							for (int kk = 1; kk < rws1.length; kk++) {
								// A bare index line starts the next unit's gates.
								if (rws1[kk].matches("\\d+")) {
									unit = (SymbolGroup) sym.units.get(Integer.parseInt(rws1[kk]));
								}
								if (rws1[kk].startsWith("<Gate>")) {
									kk++;
									// The variable named unitnumber holds the gate index from here
									// on, and kk ends up on the first line of the gate's body.
									unitnumber = Integer.parseInt(rws1[kk++]);
									SymbolItem gate = (SymbolItem) unit.items.get(unitnumber);
									String gtext = "";
									for (int m = kk; m < rws1.length; m++) {
										String line0 = rws1[m];
										kk = m;
										if (line0.startsWith("</Gate>")) {
											String[] grows = gtext.split("\n");
											for (int g = 0; g < grows.length; g++) {
												String gline = grows[g];
												if (gline.startsWith("Pos:")) {
													String[] pos = gline.substring(4).split(",");
													// Fields are assigned in order, so a short or bad
													// "Pos:" line keeps the values set before the
													// failing field.
													try {
														gate.originX = Double.parseDouble(pos[0]);
														gate.originY = Double.parseDouble(pos[1]);
														gate.setRotation(Double.parseDouble(pos[2]));
														gate.flipped = Boolean.valueOf(pos[3]);
														gate.hidden = Boolean.valueOf(pos[4]);
													} catch (Exception ex) {
													}
												} else if (gline.startsWith("Ref:")) {
													String[] dat0 = gline.substring(4).split(",");
													TextItem txt = gate.valueLabel;
													try {
														// Coordinates are parsed as doubles and truncated to
														// int, so "12.7" becomes 12.
														txt.x = (int) Double.parseDouble(dat0[0]);
														txt.y = (int) Double.parseDouble(dat0[1]);
														txt.setFontSize(Integer.parseInt(dat0[2]));
														txt.setRotation(Double.parseDouble(dat0[3]));
													} catch (Exception ex) {
													}
												} else if (gline.startsWith("Attr:")) {
													String[] dat0 = gline.substring(5).split(",");
													TextItem txt = gate.attributeLabel;
													try {
														txt.x = (int) Double.parseDouble(dat0[0]);
														txt.y = (int) Double.parseDouble(dat0[1]);
														txt.setFontSize(Integer.parseInt(dat0[2]));
														txt.setRotation(Double.parseDouble(dat0[3]));
														// The symbol attribute is set from the label's
														// current text, which this line does not change.
														FileUtil.setAttributeText(sym, txt.getText());
													} catch (Exception ex) {
													}
												} else if (gline.startsWith("Name:")) {
													String[] dat0 = gline.substring(5).split(",");
													TextItem txt = gate.partLabel;
													try {
														txt.x = (int) Double.parseDouble(dat0[0]);
														txt.y = (int) Double.parseDouble(dat0[1]);
														txt.setFontSize(Integer.parseInt(dat0[2]));
														txt.setRotation(Double.parseDouble(dat0[3]));
													} catch (Exception ex) {
													}
												} else if (gline.startsWith("Visible:")) {
													String[] dat0 = gline.substring(8).split(",");
													try {
														gate.showName = Boolean.parseBoolean(dat0[0]);
														gate.filled = Boolean.parseBoolean(dat0[1]);
														gate.showPinNumbers = Boolean.parseBoolean(dat0[2]);
														gate.showPinNames = Boolean.parseBoolean(dat0[3]);
														gate.mirrored = Boolean.parseBoolean(dat0[4]);
													} catch (Exception ex) {
													}
												}
											}
											break;
										}
										gtext += line0 + "\n";
									}
								}
							}
							break;
						} catch (Exception ex) {
							break;
						}
					}
					ptext += aline + "\n";
				}
			}
		}
	}

	/**
	 * Rebuilds one net from three rows. Row 0 is "ordinal,name"; with fewer than two fields the
	 * net keeps its defaults. Row 1 holds the nodes and row 2 the parent links. The net enters
	 * sheet.nets under its ordinal, replacing any earlier net with that ordinal, and only once a
	 * root node is found. With no root, nothing is stored.
	 */
	private static void parseWireList(String text, SchematicPanel sheet) {
		String[] rows = text.split("\n");
		int number = 0;
		Symbol net = new Symbol();
		String[] data2 = rows[0].split(",");
		if (data2.length >= 2) {
			net.ordinal = Integer.parseInt(data2[0]);
			net.text = data2[1];
		}
		data2 = rows[1].split(":");
		ArrayList nodes2 = new ArrayList();
		for (int n = 0; n < data2.length; n++) {
			String tmp = data2[n];
			String[] dat3 = tmp.split(",");
			// each entry may hold several nodes of nine fields
			for (number = 0; number < dat3.length; number++) {
				SchematicNode node = new SchematicNode();
				node.order = Integer.parseInt(dat3[number++]);
				node.pinIndex = Integer.parseInt(dat3[number++]);
				node.id = Integer.parseInt(dat3[number++]);
				node.value = dat3[number++];
				node.posX = Double.parseDouble(dat3[number++]);
				node.posY = Double.parseDouble(dat3[number++]);
				node.refId = Integer.parseInt(dat3[number++]);
				node.groupId = Integer.parseInt(dat3[number++]);
				node.label = dat3[number];
				nodes2.add(node);
			}
		}
		// Each pair "child,parent" indexes nodes in the order they were read across all groups, so
		// "1,0" makes node 1 a child of node 0.
		data2 = rows[2].split(":");
		for (int n = 0; n < data2.length; n++) {
			String tmp = data2[n];
			String[] dat3 = tmp.split(",");
			number = 0;
			int eid = Integer.parseInt(dat3[number++]);
			int sid = Integer.parseInt(dat3[number]);
			SchematicNode endpt = (SchematicNode) nodes2.get(eid);
			SchematicNode node = (SchematicNode) nodes2.get(sid);
			node.addChild(endpt);
		}
		// The first root in read order becomes the net's location, and the method returns after
		// storing the net.
		for (int n = 0; n < nodes2.size(); n++) {
			SchematicNode node = (SchematicNode) nodes2.get(n);
			if (node == null || node.isRoot()) {
				net.location = node;
				sheet.nets.put(new Integer(net.ordinal), net);
				return;
			}
		}
	}

	/**
	 * Rebuilds one bus. Row 0 holds fromIndex, label text, font size and label x and y. Row 1
	 * holds the nodes as "order,x,y" triples. Row 2 holds "key,x,y" triples or "NULL", row 3 holds
	 * segment strings or "NULL", and row 4 holds child-parent links. The bus goes into sheet.buses
	 * under fromIndex before the links are made, replacing any bus with the same index.
	 */
	private static void parseBusList(String text, SchematicPanel sheet) {
		String[] rows = text.split("\n");
		Bus bus = new Bus();
		int number = 0;
		String[] data2 = rows[0].split(",");
		if (data2.length >= 4) {
			bus.fromIndex = Integer.parseInt(data2[number++]);
			bus.label.setText(data2[number++]);
			bus.label.setFontSize(Integer.parseInt(data2[number++]));
			int x = Integer.parseInt(data2[number++]);
			int y = Integer.parseInt(data2[number++]);
			bus.label.setPosition(x, y);
		}
		data2 = rows[1].split(":");
		ArrayList nodes2 = new ArrayList();
		for (int n = 0; n < data2.length; n++) {
			String tmp = data2[n];
			String[] dat3 = tmp.split(",");
			// each entry may hold several nodes of three fields
			for (number = 0; number < dat3.length; number++) {
				SchematicNode node = new SchematicNode();
				node.order = Integer.parseInt(dat3[number++]);
				node.posX = Double.parseDouble(dat3[number++]);
				node.posY = Double.parseDouble(dat3[number]);
				nodes2.add(node);
			}
		}
		String data = rows[2];
		// Triples such as "4,1.5,2.0" put key 4 at (1.5, 2.0) in bus.nodes; the loop's n++ skips
		// past the last field of each triple.
		if (!data.equalsIgnoreCase("NULL")) {
			data2 = data.split(",");
			for (int n = 0; n < data2.length; n++) {
				int key = Integer.parseInt(data2[n++]);
				double x = Double.parseDouble(data2[n++]);
				double y = Double.parseDouble(data2[n]);
				Point2D.Double dd = new Point2D.Double(x, y);
				bus.nodes.put(key, dd);
			}
		}
		data = rows[3];
		if (!data.equalsIgnoreCase("NULL")) {
			data2 = data.split(",");
			for (int n = 0; n < data2.length; n++) {
				bus.segments.add(data2[n]);
			}
		}
		sheet.buses.put(new Integer(bus.fromIndex), bus);
		data2 = rows[4].split(":");
		for (int n = 0; n < data2.length; n++) {
			String tmp = data2[n];
			String[] dat3 = tmp.split(",");
			number = 0;
			int eid = Integer.parseInt(dat3[number++]);
			int sid = Integer.parseInt(dat3[number]);
			SchematicNode endpt = (SchematicNode) nodes2.get(eid);
			SchematicNode node = (SchematicNode) nodes2.get(sid);
			node.addChild(endpt);
		}
		// The first root node becomes bus.location. With no root, location keeps whatever value
		// Bus gives it.
		for (int n = 0; n < nodes2.size(); n++) {
			if (((SchematicNode) nodes2.get(n)).isRoot()) {
				bus.location = ((SchematicNode) nodes2.get(n));
				break;
			}
		}
	}

	/**
	 * Always saves a ".prj" path ("amp" becomes "amp.prj") and splits it at the last separator
	 * into directory and file name. A path with no separator after position 0 saves nothing.
	 */
	final void saveProjectAs() {
		File file0 = null;
		String fname = "";
		JFileChooser fileDialog = new JFileChooser();
		fileDialog.setFileFilter(new ProjectFilter(this));
		// The dialog preselects the current archive, or only its directory when no name is known
		// yet.
		if ((projectDir.length() > 0) && (projectName.length() > 0)) {
			File file = new File(projectDir + File.separator + projectName);
			fileDialog.setSelectedFile(file);
		} else {
			if (projectDir.length() > 0) {
				File file = new File(projectDir);
				fileDialog.setSelectedFile(file);
			}
		}
		int returnedVal = fileDialog.showSaveDialog(null);
		if (returnedVal != JFileChooser.APPROVE_OPTION) {
			return;
		} else {
			file0 = fileDialog.getSelectedFile();
			try {
				// The canonical path resolves relative parts and links, so the split below works
				// on an absolute path.
				fname = file0.getCanonicalPath();
				fileDialog.setSelectedFile(null);
			} catch (Exception ex) {
				return;
			}
			if (!fname.toLowerCase().endsWith(".prj")) {
				fname += ".prj";
			}
		}
		int lastPos = fname.lastIndexOf(File.separator);
		if (lastPos > 0) {
			String property = fname.substring(lastPos + 1);
			String aDir = fname.substring(0, lastPos);
			file0 = new File(aDir + File.separator + property);
			// An existing file that cannot be written skips the overwrite prompt and is saved like
			// a new name.
			if (file0.exists() & file0.canWrite()) {
				int returnedVal2 = JOptionPane.showConfirmDialog(null, fname + " exist\n Overwrite ?", "Warning !", JOptionPane.OK_CANCEL_OPTION);
				if (returnedVal2 != JOptionPane.OK_OPTION) {
					return;
				}
				// A different target is saved as a new archive and becomes the project. The same
				// target gets Schematic.sch written into the existing archive in place, without
				// copying it first.
				if (!(projectDir.equalsIgnoreCase(aDir)) || !(projectName.equalsIgnoreCase(property))) {
					saveProjectToName(aDir, property);
					if (saveFailed) {
						JOptionPane.showMessageDialog(null, "Error ! Save failed");
						return;
					}
					// The project fields change only after a successful save, so a failed Save As
					// leaves them naming the previous project.
					projectDir = aDir;
					projectName = property;
					saveProjectSetup();
					JOptionPane.showMessageDialog(null, "sucess");
				} else {
					writeSchematicZip(aDir, property);
					if (saveFailed) {
						JOptionPane.showMessageDialog(null, "Error ! Save failed");
						return;
					}
					saveProjectSetup();
					JOptionPane.showMessageDialog(null, "sucess");
				}
			} else {
				saveProjectToName(aDir, property);
				if (saveFailed) {
					JOptionPane.showMessageDialog(null, "Error ! Save failed");
					return;
				}
				projectDir = aDir;
				projectName = property;
				saveProjectSetup();
				JOptionPane.showMessageDialog(null, "sucess");
			}
		}
	}

	/**
	 * Writes the design to another archive dir/name (Save As, the autosave backup) and keeps the
	 * current project as it is. The archive starts as a copy of the current one when the project
	 * came from one.
	 */
	void saveProjectToName(String dir, String name) {
		if (zipBacked) {
			saveProjectCopy(projectDir, projectName, dir, name);
		} else {
			writeSchematicZip(dir, name);
		}
	}

	/**
	 * Reads the Schematic.sch entry line by line, collecting each <Sheet> block into zipList with
	 * its opening tag dropped and its closing tag kept, until "</End>". A block cut off by
	 * "</End>" or by the end of the stream ends reading and is discarded. The blocks before it are
	 * kept, and the sheets are parsed only after the archive is closed.
	 */
	private void loadProjectZip(String path, String name) {
		InputStream input = null;
		String line0;
		BufferedReader iStr = null;
		InputStreamReader iStr2 = null;
		ZipFile zipInput = null;

		ZipEntry zipEntry = null;
		ArrayList zipList = new ArrayList();
		String ptext = "";
		boolean flag = false;
		try {
			zipInput = new ZipFile(path + File.separator + name);
			zipEntry = zipInput.getEntry("Schematic.sch");
			input = zipInput.getInputStream(zipEntry);
			iStr2 = new InputStreamReader(input);
			iStr = new BufferedReader(iStr2);
			while ((line0 = iStr.readLine()) != null) {
				// Lines outside blocks other than "</End>" and "<Sheet>" are skipped.
				if (line0.equals("</End>")) {
					break;
				}
				if (flag == true) {
					break;
				}
				if (line0.startsWith("<Sheet>")) {
					ptext = "";
					boolean closed = false;
					while ((line0 = iStr.readLine()) != null) {
						if (line0.equals("</End>")) {
							break;
						}
						if (line0.startsWith("</Sheet>")) {
							zipList.add(ptext + line0 + "\n");
							closed = true;
							break;
						}
						ptext += line0 + "\n";
					}
					if (!closed) {
						flag = true;
						break;
					}
				}
			}
			FileUtil.closeAll(input, iStr, iStr2, zipInput);
			// Reached only when the read finished without an exception. On failure, zipBacked is
			// false, but the blocks collected before the error are still loaded below.
			zipBacked = true;
		} catch (Exception ex) {
			zipBacked = false;
			FileUtil.closeAll(input, iStr, iStr2, zipInput);
		}
		for (int i = 0; i < zipList.size(); i++) {
			loadSheetText((String) zipList.get(i));
		}
	}

	/**
	 * For each part on every sheet, writes its component entry and its symbol into the archive at
	 * path, under "Library/<folder>/", with "replace". A part with no footprint in memory is
	 * looked up in the archive. If that finds nothing, the footprint is copied from the library
	 * file that getLibraryPath names. An error on one part is dropped, and the next part is still
	 * processed.
	 */
	private void copyLibraryParts(String path) {
		for (int i = 0; i < sheetTabs.getComponentCount(); i++) {
			if (sheetTabs.getComponentAt(i) != null) {
				SchematicPanel sheet = (SchematicPanel) sheetTabs.getComponentAt(i);
				Iterator it = sheet.parts.keySet().iterator();
				while (it.hasNext()) {
					int key = ((Integer) it.next()).intValue();
					try {
						Part part = (Part) (sheet.parts.get(key));
						String part0 = FileUtil.toEntryName(part.libraryPath);
						// Only the prefix's case is normalised: "COMPONENT/x" becomes
						// "Component/x", where 9 is the length of "COMPONENT".
						if (part0.toUpperCase().startsWith("COMPONENT")) {
							part0 = "Component" + part0.substring(9);
						}
						ComponentUtils.editComponentEntry(path, "Library/" + FileUtil.libraryFolder(part.libraryFile) + "/" + part0, part, "replace");
						String path3 = FileUtil.toEntryName(part.symbolFile);
						// 6 is the length of "SYMBOL", so "symbol/x" becomes "SYMBOL/x".
						if (path3.toUpperCase().startsWith("SYMBOL")) {
							path3 = "SYMBOL" + path3.substring(6);
						}
						SymbolFile.updateSymbolFile(path, "Library/" + FileUtil.libraryFolder(part.libraryFile) + "/" + path3, part.symbol, "replace");
						path3 = FileUtil.toEntryName(part.footprintFile);
						// 9 is the length of "FOOTPRINT", and the normalised name is where a
						// footprint copied from the library is written.
						if (path3.toUpperCase().startsWith("FOOTPRINT")) {
							path3 = "FOOTPRINT" + path3.substring(9);
						}
						String path2 = "Library/" + FileUtil.libraryFolder(part.libraryFile) + "/" + path3;
						if (part.footprint == null) {
							FootprintData src = FileUtil.loadFootprint(path, "Library/" + FileUtil.libraryFolder(part.libraryFile) + "/" + part.footprintFile, part.footprintName);

							if (src == null) {
								String fname = FileUtil.getLibraryPath(part.libraryFile);
								if (fname.length() > 0) {
									src = FileUtil.loadFootprint(fname, part.footprintFile, part.footprintName);
									FileUtil.writeFootprint(path, path2, src, "replace");
								}
							}
						}
						path3 = FileUtil.toEntryName(part.datasheetPath + "/" + part.datasheetName);
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	/**
	 * Makes toDir/toName a byte copy of the archive fromDir/fromName, then writes the current
	 * sheets into its Schematic.sch and copies library parts in. Entries of the source archive
	 * other than these carry over unchanged.
	 */
	private void saveProjectCopy(String fromDir, String fromName, String toDir, String toName) {
		File tFile = null;
		File fFile = new File(fromDir + File.separator + fromName);
		tFile = new File(toDir + File.separator + toName);
		saveFailed = false;
		// Deleting first means copyFile starts from nothing rather than from an older target.
		if (tFile.exists()) {
			tFile.delete();
		}
		FileUtil.copyFile(fFile, tFile);
		// copyFile drops its own errors: a target unlike an existing source was not copied. A
		// missing source has no other entries to carry over, so a fresh archive is written then.
		if (fFile.exists() && tFile.length() != fFile.length()) {
			saveFailed = true;
			return;
		}
		String path = toDir + File.separator + toName;
		TFile src = new TFile(path + "/Schematic.sch");
		String text = "";
		boolean flag = false;
		try {
			// Each sheet adds a newline even when it has no content, so with at least one tab the
			// entry is written and ends with "</End>". An exception while building the text skips
			// the write and does not set saveFailed.
			for (int i = 0; i < sheetTabs.getTabCount(); i++) {
				text += sheetToText(i) + "\n";
			}
			if (text.length() > 0) {
				text += "</End>";
				flag = true;
			}
		} catch (Exception ex) {
		}
		if (flag) {
			Writer wtr = null;
			TConfig config = null;
			try {
				config = TConfig.get();
				// push gives a configuration of its own that GROW applies to, and close below pops
				// it. GROW lets TrueZIP update the existing archive by appending rather than
				// rewriting it.
				config = TConfig.push();
				config.setOutputPreferences(
						config.getOutputPreferences().set(FsOutputOption.GROW));
				try {
					wtr = new TFileWriter(src);
					wtr.write(text);
					wtr.flush();
				} catch (Exception exx) {
					saveFailed = true;
				} finally {
					try {
						wtr.close();
					} catch (Exception excp) {
					}
				}
			} finally {
				try {
					config.close();
				} catch (Exception ex) {
				}
			}
			try {
				// umount commits the pending archive changes to disk, so a failure here counts as
				// a failed save.
				TVFS.umount();
			} catch (Exception npe) {
				saveFailed = true;
			}
		}
		try {
			// Runs whether or not the write succeeded, and its errors never set saveFailed.
			copyLibraryParts(path);
		} catch (Exception ex) {
		}
	}

	/**
	 * Writes the sheets into the Schematic.sch entry of the archive fpath/fname through TFile,
	 * adding to that archive in place, then copies library parts in. The steps are the same as the
	 * second half of saveProjectCopy, without the copy.
	 */
	void writeSchematicZip(String fpath, String fname) {
		String path = fpath + File.separator + fname;
		saveFailed = false;
		TFile src = new TFile(path + "/Schematic.sch");
		String text = "";
		boolean flag = false;
		try {
			for (int i = 0; i < sheetTabs.getTabCount(); i++) {
				text += sheetToText(i) + "\n";
			}
			if (text.length() > 0) {
				text += "</End>";
				flag = true;
			}
		} catch (Exception ex) {
		}
		if (flag) {
			Writer wtr = null;
			TConfig config = null;
			try {
				config = TConfig.get();
				config = TConfig.push();
				config.setOutputPreferences(config.getOutputPreferences().set(FsOutputOption.GROW));
				try {
					wtr = new TFileWriter(src);
					wtr.write(text);
					wtr.flush();
				} catch (Exception exx) {
					saveFailed = true;
				} finally {
					try {
						wtr.close();
					} catch (Exception excp) {
					}
				}
			} finally {
				try {
					config.close();
				} catch (Exception ex) {
				}
			}
			try {
				TVFS.umount();
			} catch (Exception npe) {
				saveFailed = true;
			}
		}
		try {
			copyLibraryParts(path);
		} catch (Exception ex) {
		}
	}

	/**
	 * Serialises one sheet as "<Sheet>", the tab index, the content and "</Sheet>". The content
	 * lists shapes first, then each part with its map key, then buses, then nets. A part that
	 * fails to serialise is left out. A sheet with nothing to write returns "", so no block is
	 * stored for it. The index is the tab position, which loadSheetText uses to place the sheet on
	 * the same tab.
	 */
	private String sheetToText(int sheetIndex) {
		String text = "";
		SchematicPanel sheet = (SchematicPanel) sheetTabs.getComponentAt(sheetIndex);
		text += FileUtil.encodeShapes(sheet.itemsByLayer);
		Iterator it = sheet.parts.keySet().iterator();
		while (it.hasNext()) {
			int key = ((Integer) it.next()).intValue();
			Part part = null;
			try {
				part = (Part) (sheet.parts.get(key));
				text += ComponentUtils.serializeComponentWithKey(part, key) + "\n";
			} catch (Exception ex) {
			}
		}

		String netString = sheet.busTool.toText();
		if (netString.length() > 0) {
			text += netString + "\n";
		}
		netString = sheet.wireTool.toText();
		if (netString.length() > 0) {
			text += netString + "\n";
		}
		// The trailing newline is removed so "</Sheet>" follows on a line of its own, after
		// exactly one break.
		if (text.endsWith("\n")) {
			text = text.substring(0, text.length() - 1);
		}
		if (text.length() > 0) {
			text = "<Sheet>\n" + Integer.toString(sheetIndex) + "\n" + text + "\n</Sheet>";
		}
		sheet.repaint();
		return text;
	}

	/**
	 * Overwrites ProjectSetup.dat in the home directory with two lines, "LastProjectPath:" and
	 * "LastProjectName:"; write errors are dropped.
	 */
	final void saveProjectSetup() {
		String name = FileUtil.getHomeDir() + File.separator + "ProjectSetup.dat";
		String text = "";
		text += "LastProjectPath:" + projectDir + "\n";
		text += "LastProjectName:" + projectName + "\n";
		Writer writer = null;
		PrintWriter printer = null;
		try {
			writer = new BufferedWriter(new FileWriter(name));
			printer = new PrintWriter(writer);
			printer.write(text);
			printer.flush();
		} catch (Exception exx) {
		}
		// Closing sits in a separate try so it still runs after a failed write. If the FileWriter
		// itself failed, printer is null and the resulting exception is caught.
		try {
			printer.close();
			writer.close();
		} catch (Exception excp) {
		}
	}

	/**
	 * Reads back the two lines saveProjectSetup writes. A missing line keeps the current value.
	 */
	final private void loadProjectSetup() {
		String fname = FileUtil.getHomeDir() + File.separator + "ProjectSetup.dat";
		String text = FileUtil.readText(fname);
		String[] rows = text.split("\n");
		for (int i = 0; i < rows.length; i++) {
			String aline = rows[i];
			if (aline.startsWith("LastProjectPath:")) {
				// 16 is the length of both "LastProjectPath:" and "LastProjectName:", so the rest
				// of the line is the value.
				projectDir = aline.substring(16);
			} else if (aline.startsWith("LastProjectName:")) {
				projectName = aline.substring(16);
			}
		}
	}

	/**
	 * The dialog starts at the last project, else at its directory, else at the working directory.
	 * Only a ".prj" choice closes the current design and loads the new one. Any other choice shows
	 * an error and leaves the design untouched.
	 */
	void openProject() {
		JFileChooser fileDialog = new JFileChooser();
		if ((projectDir.length() > 0) && (projectName.length() > 0)) {
			fileDialog.setSelectedFile(new File(projectDir + File.separator + projectName));
		} else if (projectDir.length() > 0) {
			fileDialog.setCurrentDirectory(new File(projectDir));
		} else {
			fileDialog.setCurrentDirectory(new File("."));
		}
		fileDialog.setFileFilter(new ProjectFilter(this));
		int returnedVal = fileDialog.showOpenDialog(null);
		if (returnedVal == JFileChooser.APPROVE_OPTION) {
			File file0 = fileDialog.getSelectedFile();
			try {
				String fname = file0.getCanonicalPath();
				if (fname.toLowerCase().endsWith(".prj")) {
					// The current design is closed, with its save prompt, once the chosen file is
					// known to be a ".prj".
					closeProject();
					if (closeCancelled) {
						return;
					}
					int lastPos = fname.lastIndexOf(File.separator);
					// A path without a separator after position 0 loads nothing, and the design
					// closed above stays empty.
					if (lastPos > 0) {
						projectDir = fname.substring(0, lastPos);
						projectName = fname.substring(lastPos + 1);
						loadProjectZip(projectDir, projectName);
						// The newly opened project becomes the one remembered in ProjectSetup.dat.
						saveProjectSetup();
					}
					return;
				}
				JOptionPane.showMessageDialog(null, "Error ! File must be in *.prj");
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Prints only the selected tab.
	 */
	void printSheet() {
		SchematicPanel sheet = (SchematicPanel) sheetTabs.getSelectedComponent();
		// Off-screen mode holds only while SchematicPrinter is built. onScreen is true again before
		// printing starts.
		sheet.onScreen = false;
		sheet.repaint();
		SchematicPrinter printable = new SchematicPrinter(sheet, sheet.anchorCell);
		sheet.onScreen = true;
		sheet.repaint();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(printable);
		job.setCopies(1);
		// Printing starts only when the user confirms the print dialog, and a PrinterException is
		// dropped.
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException ex) {
			}
		}
	}

	/**
	 * Any earlier frame is disposed first, so at most one exists. The new frame gets the tabs and
	 * the current project location.
	 */
	void openNetListFrame() {
		if (annotateDialog != null) {
			annotateDialog.dispose();
			annotateDialog = null;
		}
		if (annotateDialog == null) {
			annotateDialog = new NetListFrame(sheetTabs, projectDir, projectName);
		}
	}

	void runSimulation() {
		ViewerSettings settings = new ViewerSettings();
		String netText = "";
		JTextArea output = new JTextArea();
		new SimulationTask(settings, netText, output);
	}

	void openSimulationSettings() {
		// "Amp.prj" reads "Amp_sim/SimSetting.txt". Without a ".prj" project, the dialog shows
		// the current simSettings with an empty directory.
		String prj = projectDir + File.separator + projectName;
		String simDir = "";
		if (prj.toLowerCase().endsWith(".prj")) {
			simDir = prj.substring(0, prj.length() - 4) + "_sim";
			String settingFile = simDir + File.separator + "SimSetting.txt";
			SimSettingsLoader.load(simSettings, settingFile);
		}
		SimSettingDialog dialog = new SimSettingDialog(new JFrame(), true, simSettings, simDir);
		dialog.setSize(400, 400);
		dialog.setVisible(true);
	}

	/** The transient results of the last simulation (<project>_sim/Tran.out). */
	ArrayList loadProbeResults() {
		String prj = projectDir + File.separator + projectName;
		// Math.max keeps substring from throwing on a path shorter than four characters. The last
		// four characters are cut whether or not they are ".prj", so "d/Amp.prj" reads
		// "d/Amp_sim/Tran.out".
		return SettingsFormat.read(prj.substring(0, Math.max(0, prj.length() - 4)) + "_sim" + File.separator + "Tran.out");
	}

	/** Spice > Re-load: the results of the last simulation in the viewer. */
	void reloadSimulationData() {
		String prj = projectDir + File.separator + projectName;
		// Without a ".prj" project nothing happens. Otherwise the viewer loads Tran.out, then
		// AC.out, then the settings from the "_sim" directory.
		if (prj.toLowerCase().endsWith(".prj")) {
			String simDir = prj.substring(0, prj.length() - 4) + "_sim";
			ViewerSettingFrame viewer = new ViewerSettingFrame(simSettings, simDir, null);
			viewer.loadTransient(simDir + File.separator + "Tran.out");
			viewer.loadAc(simDir + File.separator + "AC.out");
			viewer.loadSettings(simSettings, simDir);
			viewer.setSize(1000, 720);
			viewer.setVisible(true);
		}
	}

	/**
	 * Lets the user pick a directory, stores its canonical path in simSettings.spicePath and
	 * writes it as a "SpicePath:" line to spice.dat in the home directory, creating that directory
	 * when needed. A failed file write is dropped, and the in-memory path stays set. Choosing
	 * something that is not a directory shows an error instead.
	 */
	void selectSpicePath() {
		JFileChooser dirDialog = new JFileChooser(".");
		dirDialog.setVisible(true);
		dirDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The chooser opens at the current SPICE path.
		dirDialog.setCurrentDirectory(new File(simSettings.spicePath));
		if (dirDialog.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
			File dir = dirDialog.getSelectedFile();
			if (dir.isDirectory()) {
				try {
					simSettings.spicePath = dir.getCanonicalPath();
					String spicePath = simSettings.spicePath;
					String fname = FileUtil.getHomeDir() + File.separator + "spice.dat";
					File configDir = new File(FileUtil.getHomeDir());
					if (!configDir.exists()) {
						configDir.mkdirs();
					}
					try {
						PrintWriter writer = new PrintWriter(fname, "UTF-8");
						writer.println("SpicePath:" + spicePath);
						writer.close();
					} catch (Exception ex) {
					}
				} catch (Exception ex) {
				}
				return;
			}
			JOptionPane.showMessageDialog(null, "Invalid SPICE directory");
		}
	}

	/**
	 * After OK, FileUtil.annotateParts runs on each sheet's parts map separately, and each sheet
	 * is repainted.
	 */
	void annotate() {
		int returnedVal = JOptionPane.showConfirmDialog(new JFrame(), "Start annotate ?", "", JOptionPane.OK_CANCEL_OPTION);
		if (returnedVal == JOptionPane.OK_OPTION) {
			new ArrayList();
			for (int i = 0; i < sheetTabs.getTabCount(); i++) {
				SchematicPanel sheet = (SchematicPanel) sheetTabs.getComponentAt(i);
				FileUtil.annotateParts(sheet.parts);
				sheet.repaint();
			}
			JOptionPane.showMessageDialog(null, "Sucess !");
		}
	}

	/**
	 * Opens Help\SCH.chm under the working directory through rundll32's url.dll
	 * FileProtocolHandler, which exists only on Windows; any failure is dropped.
	 */
	void openHelp() {
		File file = new File(".");
		try {
			String helpPath = file.getCanonicalPath() + "\\Help\\SCH.chm";
			Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", helpPath });
		} catch (Exception ex) {
		}
	}

	/**
	 * Leaves 260 px for the log panel, so a 1024-wide window puts the divider at 764. A window 260
	 * px wide or narrower leaves the divider where it is.
	 */
	void adjustDivider() {
		double width = getWidth();
		getHeight();
		double location = width - 260.0;
		if (location > 0.0) {
			splitPane.setDividerLocation((int) location);
		}
	}

	/**
	 * When the part chooser leaves a Part as element 0 of selected, its package path is taken from
	 * selection. The part's reference is replaced by its symbol's name. Its number is the lowest
	 * value from 1 not used on any sheet by a part whose reference equals the part's original
	 * reference: with U1 and U3 present, the new part gets 2. The part is then handed to the
	 * selected sheet for placement.
	 */
	void placeLibraryPart() {
		ArrayList selected = new ArrayList();
		SymbolLibrary selection = new SymbolLibrary();
		ArrayList libraries = FileUtil.getLibraryFiles();
		// With no library files, only a notice is shown and no chooser opens.
		if (libraries.size() == 0) {
			Notice.show("");
			return;
		}
		PartChooserDialog dialog = new PartChooserDialog(new JFrame(), true, selected, selection, 0);
		dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setSize(1040, 700);
		dialog.setVisible(true);
		if (selected.size() > 0) {
			Part part = (Part) selected.get(0);
			part.footprint = null;
			if (part != null) {
				try {
					String reference = part.reference;
					part.footprint = null;
					ComponentUtils.findComponent(selection.packagePath, "", part);
					FileUtil.ensureLibrary(part, selection.packagePath);
					part.reference = part.symbol.name;
					ArrayList used = new ArrayList();
					for (int i = 0; i < sheetTabs.getTabCount(); i++) {
						SchematicPanel sheet = (SchematicPanel) sheetTabs.getComponentAt(i);
						Map parts = sheet.parts;
						for (Iterator it = parts.keySet().iterator(); it.hasNext();) {
							Integer key = (Integer) it.next();
							Part other = (Part) parts.get(key.intValue());
							// other.number is autoboxed, and Integer equality compares values, so
							// each used number is listed once.
							if (other.reference.equals(reference) && !used.contains(other.number)) {
								used.add(Integer.valueOf(other.number));
							}
						}
					}
					// first free number for this reference prefix
					for (int i = 1; i < 100000; i++) {
						// The search ends at 99999, and if every number is taken the part is not
						// placed.
						if (!used.contains(i)) {
							part.number = i;
							part.symbol.name = part.reference;
							FileUtil.selectGate(part.symbol, 0, 0);
							SchematicPanel sheet = (SchematicPanel) sheetTabs.getSelectedComponent();
							sheet.startPlacingPart(part);
							return;
						}
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Follows the same flow as placeLibraryPart, but the chooser reads
	 * "Component/reserve/spice_<category>.lib", so "Source" gives spice_Source.lib. The reference
	 * is kept as chosen, numbering starts at 0, and the value and alias are copied into the
	 * symbol. While registered is false, a selected sheet already holding
	 * FileHeaders.demoPartLimit parts refuses the placement with a message.
	 */
	void placeSpicePart(String category) {
		ArrayList selected = new ArrayList();
		SymbolLibrary selection = new SymbolLibrary();
		String libPath = "Component/reserve/spice_" + category + ".lib";
		PartChooserDialog dialog = new PartChooserDialog(new JFrame(), true, selected, selection, 0, libPath);
		dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setSize(560, 700);
		dialog.setVisible(true);
		if (selected.size() > 0) {
			Part part = (Part) selected.get(0);
			part.footprint = null;
			if (part != null) {
				try {
					FileUtil.ensureLibrary(part, selection.packagePath);
					String reference = part.reference;
					ArrayList used = new ArrayList();
					for (int i = 0; i < sheetTabs.getTabCount(); i++) {
						SchematicPanel sheet = (SchematicPanel) sheetTabs.getComponentAt(i);
						Map parts = sheet.parts;
						for (Iterator it = parts.keySet().iterator(); it.hasNext();) {
							Integer key = (Integer) it.next();
							Part other = (Part) parts.get(key.intValue());
							if (other.reference.equals(reference) && !used.contains(other.number)) {
								used.add(Integer.valueOf(other.number));
							}
						}
					}
					// first free number for this reference prefix
					for (int i = 0; i < 100000; i++) {
						if (!used.contains(i)) {
							part.number = i;
							part.symbol.name = part.reference;
							part.symbol.partNumber = part.value;
							FileUtil.applyAlias(part.symbol, part.valueText);
							FileUtil.selectGate(part.symbol, 0, 0);
							SchematicPanel sheet = (SchematicPanel) sheetTabs.getSelectedComponent();
							if (!registered && sheet.parts.size() >= FileHeaders.demoPartLimit) {
								JOptionPane.showMessageDialog(null, "Excess Demo limit");
								return;
							}
							sheet.startPlacingPart(part);
							return;
						}
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * The main toolbar holds the combos, single buttons and the smaller toolbars, and
	 * toolbarLayout lays them out.
	 */
	private JToolBar mainToolbar = new JToolBar();
	private JToolBar drawToolbar = new JToolBar();
	private JToolBar wireToolbar = new JToolBar();
	private JToolBar fileToolbar = new JToolBar();
	private JToolBar symbolToolbar = new JToolBar();
	private JToolBar spiceToolbar = new JToolBar();
	private JButton nandGateButton = new JButton();
	private JButton drawWireButton = new JButton();
	private JButton drawTraceButton = new JButton();
	private JButton vccCircleButton = new JButton();
	private JButton vccArrowButton = new JButton();
	private JButton gndButton = new JButton();
	private JButton sgndButton = new JButton();
	private JButton earthButton = new JButton();
	private JButton offpageButton = new JButton();
	private JButton drawBlockButton = new JButton();
	private JButton spiceSourceButton = new JButton();
	private JButton spiceAnalogyButton = new JButton();
	private JButton spiceDigitalButton = new JButton();
	private JButton spiceTestButton = new JButton();
	private JButton spiceMeterButton = new JButton();
	/**
	 * Every item must keep the five-character "Grid " prefix, because addSheet parses the spacing
	 * from index 5.
	 */
	JComboBox gridCombo = new JComboBox(new String[]{"Grid 50", "Grid 100", "Grid 200", "Grid 500"});
	/**
	 * Every item must keep the five-character "Snap " prefix, because addSheet and
	 * applySheetDefaults parse the snap size from index 5.
	 */
	JComboBox snapCombo = new JComboBox(new String[]{"Snap 1", "Snap 2", "Snap 5", "Snap 10", "Snap 20", "Snap 25", "Snap 50", "Snap 100"});
	JComboBox componentCombo = new JComboBox();
	/**
	 * Paper names; applySheetDefaults selects "A3" and reads the matching page size for every
	 * sheet.
	 */
	JComboBox paperCombo = new JComboBox(new String[]{"A0", "A1", "A2", "A3", "A4", "A", "B", "C", "D", "E"});
	private JButton normalButton = new JButton();
	private JButton panButton = new JButton();
	private JButton saveButton = new JButton();
	private JButton openButton = new JButton();
	private JButton redoButton = new JButton();
	private JButton undoButton = new JButton();
	private JButton drawArcButton = new JButton();
	private JButton drawCircleButton = new JButton();
	private JButton drawLineButton = new JButton();
	private JButton drawPolygonButton = new JButton();
	private JButton drawRectButton = new JButton();
	private JButton textButton = new JButton();
	/**
	 * Holds sheetTabs on the left and logPanel on the right; adjustDivider positions its divider
	 * from the window width.
	 */
	JSplitPane splitPane = new JSplitPane();
	/**
	 * Flow layout aligned to the left, installed on mainToolbar in the constructor.
	 */
	private ToolBarLayout toolbarLayout = new ToolBarLayout(FlowLayout.LEFT);
}
