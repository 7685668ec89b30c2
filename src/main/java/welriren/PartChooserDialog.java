/*
 * A modal dialog for browsing part libraries: a combo of packages, a tree of the libraries in the
 * current package, a sorted list of the parts in the chosen .lib library, and panels that preview
 * the chosen part's properties, entries, symbol, footprint and Spice model. Each constructor
 * builds every widget, places it at fixed bounds, attaches listeners and applies a mode. The first
 * constructor then restores package, library and part from Partsetup.dat; the second selects a
 * given library path. partSelection carries the current package path, library name and part name:
 * loadPartSetup and loadLibrary write it, and savePartSetup hands it to FileUtil.saveSetup.
 */
package welriren;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import common.ComponentUtils;
import common.FileUtil;
import dalvofen.FootprintData;
import dalvofen.FootprintCanvas;
import cytavel.SchematicPanel;
import cytavel.ComponentSymbol;
import cytavel.SymbolItem;
import cytavel.SymbolLibrary;
import cytavel.SymbolGroup;

/**
 * 零件选择对话框 - 用于浏览和选择零件库中的元件
 *
 * <p>主要功能：
 * <ul>
 *   <li>浏览零件库包</li>
 *   <li>选择元件</li>
 *   <li>预览 Symbol、Footprint 和 Spice 模型</li>
 *   <li>添加/移除零件库包</li>
 * </ul>
 *
 * <p>设计说明：
 * 使用模态对话框。
 * 对话框支持多种模式：选择模式（getMode）、新建模式（newLibMode）、编辑模式（editMode）。
 */
public final class PartChooserDialog extends JDialog {
    // ========== 模型 ==========
    DefaultListModel listModel;
    /**
     * refreshLibraries replaces this field with a new model and installs it on tree, so read the
     * field again after a refresh instead of keeping the old reference.
     */
    DefaultTreeModel treeModel;
    public JTree tree;
    /**
     * Each constructor replaces the empty list created first with the caller's list.
     */
    ArrayList parts;

    // ========== 预览组件 ==========
    FootprintCanvas footprintViewer;    // Footprint 预览画布
    SchematicPanel symbolViewer;               // Symbol 预览画布

    // ========== 信息面板 ==========
    PartInfoPanel propertiesPanel;      // 元件属性面板
    ManufacturerPanel infoPanel;        // 制造商信息面板
    PartEntryPanel symbolPanel;         // 符号条目面板
    PartEntryPanel footprintPanel;      // Footprint 条目面板
    PartEntryPanel spicePanel;          // Spice 模型面板
    PartEntryPanel model3dPanel;        // 3D 模型面板
    PartEntryPanel datasheetPanel;      // 数据手册面板

    // ========== 数据 ==========
    public Part partRecord;             // 当前选中的元件
    /**
     * Supplied by the caller and handed to each PartEntryPanel constructor. It holds the package
     * path, library name and part name that loadPartSetup and loadLibrary set and savePartSetup
     * saves.
     */
    SymbolLibrary partSelection;        // 库选择信息

    /**
     * 对话框模式常量
     * 这些常量控制对话框的操作模式，影响界面布局！
     *
     * 模式说明：
     * - getMode (0): 选择模式
     *   - 显示 GET 按钮
     *   - 隐藏 Save、New、Delete、Delete Lib. 按钮和 New Name 编辑框
     *
     * - newLibMode (2): 新建模式
     *   - 显示 New、Save 按钮和 New Name 编辑框
     *   - 隐藏预览面板和信息面板
     *
     * - editMode (3): 编辑模式
     *   - 显示 Delete 和 Delete Lib. 按钮
     *   - 隐藏 Save、GET、New 按钮和 New Name 编辑框
     *
     * 设计说明：
     * 使用单个对话框类处理所有模式，通过 mode 变量控制界面布局。
     */
    final static int getMode = 0;
    final static int newLibMode = 2;
    final static int editMode = 3;

    /**
     * 当前对话框模式
     * 决定对话框的界面布局！
     */
    private int mode;

    /**
     * 弹出菜单
     * 显示当前选中的库包名称！
     */
    JPopupMenu popupMenu;

    /**
     * 零件列表标题标签
     * 显示"PartName"文本！
     */
    private JLabel partNameLabel;

    /**
     * 符号标签
     * 显示"Symbol"文本！
     */
    private JLabel symbolLabel;

    /**
     * 零件列表
     * 显示零件列表，用于选择！
     *
     * 设计说明：
     * JList 显示零件列表，用户可以从中选择零件。
     */
    JList partsList;

    /**
     * 符号查看器面板
     * 容纳符号预览画布！
     *
     * 设计说明：
     * JPanel 容纳 symbolViewer 画布，用于显示符号预览。
     */
    private JPanel symbolViewerPanel;

    /**
     * 封装查看器面板
     * 容纳封装预览画布！
     *
     * 设计说明：
     * JPanel 容纳 footprintViewer 画布，用于显示封装预览。
     */
    private JPanel footprintViewerPanel;

    /**
     * Spice 查看器面板
     * 容纳 Spice 模型文本！
     */
    private JPanel spiceViewerPanel;

    /**
     * 包组合框
     * 选择零件库包！
     */
    JComboBox packageCombo;

    /**
     * Spice 文本区域
     * 显示 Spice 模型文本！
     */
    JTextArea spiceText;

    /**
     * Spice 滚动面板
     * 滚动面板，容纳 spiceText！
     *
     * 设计说明：
     * JScrollPane 当 spiceText 内容过多时，显示滚动条。
     */
    private JScrollPane spiceScroll;

    /**
     * 树滚动面板
     * 滚动面板，容纳 tree 组件！
     *
     * 设计说明：
     * JScrollPane 当 tree 内容过多时，显示滚动条。
     */
    private JScrollPane treeScroll;

    /**
     * 列表滚动面板
     * 滚动面板，容纳 partsList 组件！
     *
     * 设计说明：
     * JScrollPane 当 partsList 内容过多时，显示滚动条。
     */
    private JScrollPane listScroll;

    /**
     * 按钮面板
     * 随模式显示或隐藏！
     */
    private JPanel buttonPanel;

    /**
     * 添加按钮
     */
    private JButton addButton;

    /**
     * 移除按钮
     */
    private JButton removeButton;

    /**
     * 获取按钮
     */
    private JButton getButton;

    /**
     * 保存按钮
     */
    private JButton saveButton;

    /**
     * 新建按钮
     */
    private JButton newButton;

    /**
     * 删除按钮
     */
    private JButton deleteButton;

    /**
     * 删除库按钮
     */
    private JButton deleteLibButton;

    /**
     * 库包标签
     * 显示"Library package"文本！
     *
     * 设计说明：
     * JLabel 显示标签，用于 UI 展示。
     */
    private JLabel libraryPackageLabel;

    /**
     * 库标签
     * 显示"Library"文本！
     *
     * 设计说明：
     * JLabel 显示标签，用于 UI 展示。
     */
    private JLabel libraryLabel;

    /**
     * 新名称标签
     * 显示"New Name:"文本！
     *
     * 设计说明：
     * JLabel 显示文本，用于 UI 展示。
     */
    private JLabel newNameLabel;

    /**
     * 新名称文本字段
     * 输入新元件名称！
     *
     * 设计说明：
     * 在 newLibMode 下显示，载入库时填入当前选中的零件名称。
     */
    JTextField newNameField;

    /**
     * Setup order matters. partSelection is assigned before the PartEntryPanels are built from it.
     * Listeners are attached before loadPartSetup, so combo selections made while loading fire
     * ComponentPackageSelectListener. setMode runs after layoutComponents because it touches
     * listScroll, which layoutComponents creates.
     */
    public PartChooserDialog(Frame frame, boolean modal, ArrayList parts, SymbolLibrary partSelection, int mode) {
        super(frame, true);
        new DefaultListModel();
        this.listModel = new DefaultListModel();
        this.treeModel = new DefaultTreeModel(null);
        this.tree = new JTree();
        FileUtil.readSheetSetup();
        this.parts = new ArrayList();
        this.footprintViewer = new FootprintCanvas(new JTextField(), new JTextField(), new JTextField());
        this.symbolViewer = new SchematicPanel(new JTextField(), new JTextField());
        this.propertiesPanel = new PartInfoPanel();
        this.infoPanel = new ManufacturerPanel();
        this.partRecord = new Part();
        this.partSelection = new SymbolLibrary();
        this.mode = getMode;
        this.popupMenu = new JPopupMenu();
        this.partNameLabel = new JLabel("PartName");
        this.symbolLabel = new JLabel("Symbol");
        this.partsList = new JList();
        this.symbolViewerPanel = new JPanel();
        this.footprintViewerPanel = new JPanel();
        this.spiceViewerPanel = new JPanel();
        this.packageCombo = new JComboBox();
        this.spiceText = new JTextArea("");
        this.spiceScroll = new JScrollPane(this.spiceText);
        this.buttonPanel = new JPanel();
        this.addButton = new JButton("Add");
        this.removeButton = new JButton("Remove");
        this.getButton = new JButton("GET");
        this.saveButton = new JButton("Save");
        this.newButton = new JButton("New");
        this.deleteButton = new JButton("Delete");
        this.deleteLibButton = new JButton("Delete Lib.");
        this.libraryPackageLabel = new JLabel("Library package");
        this.libraryLabel = new JLabel("Library :");
        new JLabel("Name:");
        this.newNameLabel = new JLabel("New Name:");
        this.newNameField = new JTextField();
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the dialog instead
        // of hiding it.
        setDefaultCloseOperation(2);
        this.parts = parts;
        this.mode = mode;
        this.partSelection = partSelection;
        this.symbolPanel = new PartEntryPanel(partSelection);
        this.footprintPanel = new PartEntryPanel(partSelection);
        this.spicePanel = new PartEntryPanel(partSelection);
        this.model3dPanel = new PartEntryPanel(partSelection);
        this.datasheetPanel = new PartEntryPanel(partSelection);
        setLayout(null);
        // The tree starts with a null root and shows nothing. A model with nodes must be
        // installed, as refreshLibraries does, before selectLibraryPath can match anything.
        this.treeModel.setRoot(null);
        this.tree.setModel(this.treeModel);
        layoutComponents();
        addButtonListeners();
        addListSelectionListener();
        addDatasheetListener();
        configureTree();
        setMode(mode);
        loadPartSetup();
    }

    /**
     * Opens in getMode and selects the library at defaultPath instead of restoring the last
     * package, library and part from Partsetup.dat (only its package list is read).
     * defaultPath must not be null; an empty string selects nothing.
     */
    public PartChooserDialog(Frame frame, boolean modal, ArrayList parts, SymbolLibrary partSelection, int mode, String defaultPath) {
        super(frame, true);
        new DefaultListModel();
        this.listModel = new DefaultListModel();
        this.treeModel = new DefaultTreeModel(null);
        this.tree = new JTree();
        FileUtil.readSheetSetup();
        this.parts = new ArrayList();
        this.footprintViewer = new FootprintCanvas(new JTextField(), new JTextField(), new JTextField());
        this.symbolViewer = new SchematicPanel(new JTextField(), new JTextField());
        this.propertiesPanel = new PartInfoPanel();
        this.infoPanel = new ManufacturerPanel();
        this.partRecord = new Part();
        this.partSelection = new SymbolLibrary();
        this.mode = getMode;
        this.popupMenu = new JPopupMenu();
        this.partNameLabel = new JLabel("PartName");
        this.symbolLabel = new JLabel("Symbol");
        this.partsList = new JList();
        this.symbolViewerPanel = new JPanel();
        this.footprintViewerPanel = new JPanel();
        this.spiceViewerPanel = new JPanel();
        this.packageCombo = new JComboBox();
        this.spiceText = new JTextArea("");
        this.spiceScroll = new JScrollPane(this.spiceText);
        this.buttonPanel = new JPanel();
        this.addButton = new JButton("Add");
        this.removeButton = new JButton("Remove");
        this.getButton = new JButton("GET");
        this.saveButton = new JButton("Save");
        this.newButton = new JButton("New");
        this.deleteButton = new JButton("Delete");
        this.deleteLibButton = new JButton("Delete Lib.");
        this.libraryPackageLabel = new JLabel("Library package");
        this.libraryLabel = new JLabel("Library :");
        new JLabel("Name:");
        this.newNameLabel = new JLabel("New Name:");
        this.newNameField = new JTextField();
        setDefaultCloseOperation(2);
        this.parts = parts;
        this.mode = getMode;
        this.partSelection = partSelection;
        this.symbolPanel = new PartEntryPanel(partSelection);
        this.footprintPanel = new PartEntryPanel(partSelection);
        this.spicePanel = new PartEntryPanel(partSelection);
        this.model3dPanel = new PartEntryPanel(partSelection);
        this.datasheetPanel = new PartEntryPanel(partSelection);
        setLayout(null);
        this.treeModel.setRoot(null);
        this.tree.setModel(this.treeModel);
        layoutComponents();
        addButtonListeners();
        addListSelectionListener();
        addDatasheetListener();
        configureTree();
        setMode(getMode);
        FileUtil.loadPackageCombo(this.packageCombo);
        // Scans the combo's child components, each cast to JLabel, for the first whose text
        // contains "LibraryV". That index is selected and defaultPath is looked up in the tree.
        // With no hit, or with an empty defaultPath, nothing is selected.
        if (defaultPath.length() > 0) {
            for (int i = 0; i < this.packageCombo.getItemCount(); i++) {
                JLabel comp = (JLabel) this.packageCombo.getComponent(i);
                String last = comp.getText();
                if (last.contains("LibraryV")) {
                    this.packageCombo.setSelectedIndex(i);
                    selectLibraryPath(defaultPath);
                    return;
                }
            }
        }
    }


    /**
     * Lines are applied in file order. PackageList fills the combo from a comma-separated list and
     * selects its first entry; PartPackage sets packagePath and selects the matching combo entry;
     * PartLib and PartName set the library and part names; any other line is ignored. A
     * PartPackage line placed before PackageList therefore loses its combo selection to index 0,
     * while packagePath keeps its value. The saved library is then looked up in the tree.
     */
    final void loadPartSetup() {
        String path = FileUtil.getHomeDir() + java.io.File.separator + "Partsetup.dat";
        String record = FileUtil.readText(path);
        String[] lines = record.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.startsWith("PackageList:")) {
                // 12, 8 and 9 are the prefix lengths, so only the text after the colon is kept;
                // for example, "PartName:R1" gives "R1".
                line = line.substring(12);
                String[] files = line.split(",");
                FileUtil.fillCombo(files, this.packageCombo);
                // Guarded because setSelectedIndex(0) throws IllegalArgumentException on an empty
                // combo.
                if (this.packageCombo.getItemCount() > 0) {
                    this.packageCombo.setSelectedIndex(0);
                }
            } else if (line.startsWith("PartPackage:")) {
                this.partSelection.packagePath = line.substring(12);
                // Only the text after the last separator is matched against combo items, e.g.
                // "D:\lib\std.zip" selects "std.zip". With no separator the combo is left as is.
                int index = this.partSelection.packagePath.lastIndexOf(java.io.File.separator);
                if (index >= 0) {
                    try {
                        this.packageCombo.setSelectedItem(this.partSelection.packagePath.substring(index + 1));
                    } catch (Exception ex) {
                    }
                }
            } else if (line.startsWith("PartLib:")) {
                this.partSelection.libraryName = line.substring(8);
            } else if (line.startsWith("PartName:")) {
                this.partSelection.partName = line.substring(9);
            }
        }
        // Any exception, such as the NullPointerException from a tree whose root is still null,
        // leaves the tree and part list without a selection.
        try {
            String curLibrary = this.partSelection.libraryName;
            selectLibraryPath(curLibrary);
        } catch (Exception ex) {
        }
    }

    /**
     * Walks the whole tree in preorder and selects, scrolls to and loads the first node whose
     * slash-joined path equals path, ignoring case. A null path never matches, so the whole tree
     * is walked without a selection.
     */
    private void selectLibraryPath(String path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.treeModel.getRoot();
        Enumeration ee = node.preorderEnumeration();
        while (ee.hasMoreElements() ) {
            node = (DefaultMutableTreeNode) ee.nextElement();
            // getPathToRoot lists the nodes from the root down to node, so the path text starts
            // with the root.
            TreePath treePath = new TreePath(((DefaultTreeModel) this.tree.getModel()).getPathToRoot(node));
            String name = treePath.toString();

            // TreePath.toString gives "[R, A, x.lib]"; stripping the brackets, splitting on ", "
            // and joining with "/" yields "R/A/x.lib". A node name that itself contains ", "
            // becomes two segments.
            name = name.substring(1, name.length() - 1);
            String[] ss = name.split(", ");
            name = "";
            for (int i = 0; i < ss.length; i++) {
                name += ss[i] + "/";
            }
            // Drops the slash the loop appends after the last segment, so "R/A/x.lib/" becomes
            // "R/A/x.lib".
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            if (name.equalsIgnoreCase(path)) {
                this.tree.setSelectionPath(treePath);
                this.tree.scrollPathToVisible(treePath);
                // loadLibrary ignores nodes whose path does not end in .lib, so matching a folder
                // only selects it and scrolls to it.
                loadLibrary(node);
                return;
            }
        }
    }

    private void addDatasheetListener() {
        this.datasheetPanel.viewButton.addActionListener(new DatasheetViewListener(this));
    }


    /**
     * 添加按钮监听器
     * 为对话框中的各个按钮和包组合框添加事件监听器！
     */
    private void addButtonListeners() {
        this.addButton.addActionListener(new ChooserBrowseZipListener(this));
        this.removeButton.addActionListener(new RemoveButtonListener(this));
        this.getButton.addActionListener(new GetButtonListener(this));
        this.newButton.addActionListener(new NewLibraryListener(this));
        this.deleteButton.addActionListener(new DeletePartListener(this));
        this.deleteLibButton.addActionListener(new DeleteLibraryListener(this));
        this.saveButton.addActionListener(new SaveEntryListener(this));
        this.packageCombo.addActionListener(new ComponentPackageSelectListener(this));
        this.packageCombo.addMouseListener(new ChooserPopupMouseListener(this));
    }

    private void addListSelectionListener() {
        this.partsList.addListSelectionListener(new ListSelectionHandler(this));
    }

    /**
     * Absolute layout in a 1060 x 710 window. The left column (x 10 to 240) holds package, tree and
     * part list. The info panels sit at x 280 and 530, and the three previews share the row at y
     * 385, each 250 wide.
     */
    private void layoutComponents() {
        setLayout(null);
        setSize(1060, 710);
        add(this.footprintViewerPanel);
        add(this.symbolViewerPanel);
        this.footprintViewerPanel.add(this.footprintViewer);
        this.symbolViewerPanel.add(this.symbolViewer);
        add(this.propertiesPanel);
        add(this.infoPanel);
        add(this.symbolPanel);
        add(this.footprintPanel);
        add(this.model3dPanel);
        add(this.spicePanel);
        add(this.datasheetPanel);
        // 1 is EtchedBorder.LOWERED; each panel gets its own titled border built the same way.
        Border etchedBorder = BorderFactory.createEtchedBorder(1);
        TitledBorder border = BorderFactory.createTitledBorder(etchedBorder, "Properties");
        this.propertiesPanel.setBorder(border);
        etchedBorder = BorderFactory.createEtchedBorder(1);
        border = BorderFactory.createTitledBorder(etchedBorder, "P/N inform");
        this.infoPanel.setBorder(border);
        etchedBorder = BorderFactory.createEtchedBorder(1);
        border = BorderFactory.createTitledBorder(etchedBorder, "Symbol");
        this.symbolPanel.setBorder(border);
        etchedBorder = BorderFactory.createEtchedBorder(1);
        border = BorderFactory.createTitledBorder(etchedBorder, "Footprint");
        this.footprintPanel.setBorder(border);
        etchedBorder = BorderFactory.createEtchedBorder(1);
        border = BorderFactory.createTitledBorder(etchedBorder, "DataSheet");
        this.datasheetPanel.setBorder(border);
        etchedBorder = BorderFactory.createEtchedBorder(1);
        border = BorderFactory.createTitledBorder(etchedBorder, "3D");
        this.model3dPanel.setBorder(border);
        etchedBorder = BorderFactory.createEtchedBorder(1);
        border = BorderFactory.createTitledBorder(etchedBorder, "Spice");
        this.spicePanel.setBorder(border);
        etchedBorder = BorderFactory.createEtchedBorder(1);
        border = BorderFactory.createTitledBorder(etchedBorder, "Symbol Viewer");
        this.symbolViewerPanel.setBorder(border);
        etchedBorder = BorderFactory.createEtchedBorder(1);
        border = BorderFactory.createTitledBorder(etchedBorder, "Footprint Viewer");
        this.footprintViewerPanel.setBorder(border);
        add(this.spiceViewerPanel);
        this.spiceViewerPanel.setLayout(null);
        etchedBorder = BorderFactory.createEtchedBorder(1);
        border = BorderFactory.createTitledBorder(etchedBorder, "Spice Viewer");
        this.spiceViewerPanel.setBorder(border);
        // Each preview panel holds a 220-pixel-square view inset about 10 pixels from its border;
        // the Spice panel holds its text inside spiceScroll.
        this.spiceViewerPanel.setBounds(780, 385, 250, 250);
        this.spiceViewerPanel.add(this.spiceScroll);
        this.spiceScroll.setBounds(10, 18, 220, 220);
        this.symbolViewerPanel.setBounds(280, 385, 250, 250);
        this.symbolViewerPanel.setLayout(null);
        this.symbolViewer.setBounds(10, 20, 220, 220);
        this.symbolViewer.setVisible(true);
        this.symbolViewer.setBackground(Color.white);
        this.symbolViewer.setTool(4);
        // The symbol preview starts on a 1000 by 1000 page. updateViewers sets the same page
        // again, with a tolerance of 0.08, whenever it shows a symbol.
        this.symbolViewer.state.pageWidth = 1000;
        this.symbolViewer.state.pageHeight = 1000;
        this.symbolViewer.state.tolerance = 0.2;
        this.footprintViewerPanel.setBounds(530, 385, 250, 250);
        this.footprintViewerPanel.setLayout(null);
        this.footprintViewer.setBounds(10, 20, 220, 220);
        this.footprintViewer.setVisible(true);
        this.footprintViewer.setBackground(Color.black);
        this.footprintViewer.setTool(4);
        this.footprintViewer.state.pageWidth = 1000;
        this.footprintViewer.state.pageHeight = 1000;
        this.footprintViewer.state.tolerance = 0.2;
        this.symbolLabel.setBounds(10, 10, 80, 21);
        // The info column at x 280 stacks Properties (125 high) above P/N inform (242 high). The
        // entry column at x 530 stacks five 73-high panels in 75-pixel steps, from y 10 to y 310.
        this.propertiesPanel.setBounds(280, 10, 250, 125);
        this.infoPanel.setBounds(280, 140, 250, 242);
        this.symbolPanel.setBounds(530, 10, 250, 73);
        this.footprintPanel.setBounds(530, 85, 250, 73);
        this.datasheetPanel.setBounds(530, 160, 250, 73);
        this.spicePanel.setBounds(530, 235, 250, 73);
        this.model3dPanel.setBounds(530, 310, 250, 73);
        add(this.libraryPackageLabel);
        add(this.removeButton);
        add(this.addButton);
        // Remove (x 110 to 182) and Add (x 185 to 237) share the package label's row.
        this.libraryPackageLabel.setBounds(10, 10, 82, 23);
        this.addButton.setBounds(185, 10, 52, 23);
        this.removeButton.setBounds(110, 10, 72, 23);
        add(this.packageCombo);
        this.packageCombo.setBounds(20, 35, 220, 20);
        add(this.libraryLabel);
        this.libraryLabel.setBounds(10, 65, 100, 20);
        add(this.deleteLibButton);
        add(this.newButton);
        // New and Delete Lib. share the row at y 60 and overlap. setMode shows New only in
        // newLibMode and Delete Lib. only in editMode, never both at once.
        this.newButton.setBounds(150, 60, 60, 24);
        this.treeScroll = new JScrollPane(this.tree);
        add(this.treeScroll);
        this.treeScroll.setBounds(20, 85, 220, 160);
        this.deleteLibButton.setBounds(130, 60, 90, 23);
        add(this.partNameLabel);
        this.partNameLabel.setBounds(10, 255, 100, 20);
        // listScroll exists only from this line on, which is why setMode must run after
        // layoutComponents.
        this.listScroll = new JScrollPane(this.partsList);
        add(this.listScroll);
        this.listScroll.setBounds(20, 275, 220, 300);
        add(this.getButton);
        // GET, Delete and the New Name label all sit at y 580; each mode in setMode shows at most
        // one of them.
        this.getButton.setBounds(160, 580, 60, 24);
        add(this.deleteButton);
        this.deleteButton.setBounds(140, 580, 80, 24);
        add(this.newNameLabel);
        this.newNameLabel.setBounds(20, 580, 80, 24);
        add(this.newNameField);
        this.newNameField.setBounds(20, 600, 200, 24);
        add(this.saveButton);
        this.saveButton.setBounds(160, 630, 60, 24);
        this.datasheetPanel.viewButton.setVisible(true);
    }

    /**
     * Only newLibMode hides the previews and info panels. getMode and editMode set buttons alone,
     * so panels hidden by an earlier newLibMode call stay hidden. A mode other than 0, 2 or 3
     * changes nothing and leaves every button visible as constructed.
     */
    private void setMode(int mode) {
        if (mode == getMode) {
            this.deleteButton.setVisible(false);
            this.saveButton.setVisible(false);
            this.getButton.setVisible(true);
            this.newButton.setVisible(false);
            this.newNameLabel.setVisible(false);
            this.newNameField.setVisible(false);
            this.deleteLibButton.setVisible(false);
            this.buttonPanel.setVisible(true);
        } else if (mode == newLibMode) {
            this.deleteButton.setVisible(false);
            this.saveButton.setVisible(true);
            this.getButton.setVisible(false);
            this.newButton.setVisible(true);
            this.newNameLabel.setVisible(true);
            this.newNameField.setVisible(true);
            this.deleteLibButton.setVisible(false);
            this.buttonPanel.setVisible(false);
            this.listScroll.setVisible(true);
            // The part list stays visible in newLibMode, and loadLibrary fills newNameField with
            // the reselected part name.
            this.spiceText.setVisible(false);
            this.footprintViewerPanel.setVisible(false);
            this.spiceViewerPanel.setVisible(false);
            this.symbolViewerPanel.setVisible(false);
            this.infoPanel.setVisible(false);
            this.propertiesPanel.setVisible(false);
            this.datasheetPanel.setVisible(false);
            this.spicePanel.setVisible(false);
            this.symbolPanel.setVisible(false);
            this.footprintPanel.setVisible(false);
            this.model3dPanel.setVisible(false);
        } else if (mode == editMode) {
            this.deleteButton.setVisible(true);
            this.deleteLibButton.setVisible(true);
            this.saveButton.setVisible(false);
            this.getButton.setVisible(false);
            this.newButton.setVisible(false);
            this.newNameLabel.setVisible(false);
            this.newNameField.setVisible(false);
            this.buttonPanel.setVisible(true);
        }
    }

    private void configureTree() {
        // 1 is TreeSelectionModel.SINGLE_TREE_SELECTION, so at most one path is selected at a
        // time.
        this.tree.getSelectionModel().setSelectionMode(1);
        this.tree.addMouseListener(new TreeMouseListener(this));
    }

    /**
     * Acts only when the node's path ends in .lib, in any case; other nodes leave the list
     * untouched. For a library, it records the name, takes the package from the combo, lists that
     * library's part names sorted, and reselects partSelection.partName when present. In
     * newLibMode the selected name is copied to newNameField; with no match, getSelectedValue is
     * null and the field is emptied.
     */
    private void loadLibrary(DefaultMutableTreeNode defaultMutableTreeNode) {
        String fileName = FileUtil.nodePath(defaultMutableTreeNode);
        if (fileName.toUpperCase().endsWith(".LIB")) {
            this.partSelection.libraryName = fileName;
            try {
                this.listModel.clear();
            } catch (Exception ex) {
            }
            // The package is reread from the combo on each load, so the part names come from the
            // package shown there.
            this.partSelection.packagePath = FileUtil.selectedPackage(this.packageCombo);
            ArrayList records = ComponentUtils.readComponentNames(this.partSelection.packagePath, fileName);
            for (int i = 0; i < records.size(); i++) {
                this.listModel.addElement(records.get(i));
            }
            FileUtil.sortModel(this.listModel);
            this.partsList.setModel(this.listModel);
            // The second argument scrolls the list to the selection; a part name not in the list
            // leaves nothing selected.
            this.partsList.setSelectedValue(this.partSelection.partName, true);
            if (this.mode == newLibMode) {
                this.newNameField.setText((String) this.partsList.getSelectedValue());
            }
        }
    }

    /**
     * Rebuilds the library tree from the current package and clears the part list.
     */
    final void refreshLibraries() {
        try {
            this.listModel.clear();
        } catch (Exception ex) {
        }
        // Built from partSelection.packagePath, not from the combo, so that path must be set
        // first. partsList keeps listModel, so clearing it above empties the visible list.
        this.treeModel = new DefaultTreeModel(FileUtil.buildTree(this.partSelection.packagePath, "Component"));
        this.tree.setModel(this.treeModel);
    }

    /**
     * Gathers the text of every combo child component, each cast to JLabel. It passes this,
     * together with the current package path, library and part name, to FileUtil.saveSetup tagged
     * "PART".
     */
    static void savePartSetup(PartChooserDialog dialog) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < dialog.packageCombo.getItemCount(); i++) {
            list.add(((JLabel) dialog.packageCombo.getComponent(i)).getText());
        }
        FileUtil.saveSetup(list, dialog.partSelection.packagePath, dialog.partSelection.libraryName,
                dialog.partSelection.partName, "PART");
    }

    /**
     * Static entry so other classes in the package can run the private tree lookup.
     */
    static void selectLibrary(PartChooserDialog dialog, String path) {
        dialog.selectLibraryPath(path);
    }

    /**
     * Rebuilds the popup as a single item showing the text of the combo child at the selected
     * index, and opens it at the click point. With no selection (index -1) the popup is emptied
     * but not shown. The item has no action listener, so it only displays the name.
     */
    static void showPackagePopup(PartChooserDialog dialog, MouseEvent event) {
        dialog.popupMenu.removeAll();
        int selectedIndex = dialog.packageCombo.getSelectedIndex();
        if (selectedIndex >= 0) {
            JLabel component = (JLabel) dialog.packageCombo.getComponent(selectedIndex);
            JMenuItem item = new JMenuItem(component.getText());
            dialog.popupMenu.add(item);
            dialog.popupMenu.show(dialog.packageCombo, event.getX(), event.getY());
        }
    }

    /**
     * With a part record, the symbol half normalizes the record's symbol, applies its settings and
     * shows it; when the record has no symbol, it stores and shows an empty ComponentSymbol with
     * its body hidden. The footprint half shows the record's footprint, or stores and shows a new
     * empty FootprintData. Each half swallows its own exceptions, so a failing symbol does not
     * block the footprint; a null footprintName makes split throw and leaves the footprint preview
     * unchanged. With a null record, both previews are cleared.
     */
    static void updateViewers(PartChooserDialog dialog) {
        if (dialog.partRecord != null) {
            try {
                new StringBuilder().append(dialog.partSelection.rootPath).append(dialog.partRecord.symbolFile);
                if (dialog.partRecord.symbol != null) {
                    ComponentSymbol symbol = dialog.partRecord.symbol;
                    // Takes the first item of the first unit as the body, expecting a SymbolGroup
                    // holding a SymbolItem there. A symbol without units throws, and the symbol
                    // preview keeps its previous content.
                    SymbolItem body = (SymbolItem) ((SymbolGroup) symbol.units.get(0)).items.get(0);
                    FileUtil.normalizeSymbol(symbol, body);
                    FileUtil.applySymbolSettings(dialog.partRecord.symbol, dialog.partRecord.symbolSettings);
                    dialog.symbolViewer.setSchematic(symbol, body);
                    // The sheet setup is reread from FileUtil on every refresh.
                    dialog.symbolViewer.sheetSetup = FileUtil.readSheetSetup();
                    dialog.symbolViewer.setTool(4);
                    dialog.symbolViewer.state.pageWidth = 1000.0;
                    dialog.symbolViewer.state.pageHeight = 1000.0;
                    dialog.symbolViewer.state.tolerance = 0.08;
                    dialog.symbolViewer.repaint();
                } else {
                    // The empty symbol is stored on the record, so the next call takes the branch
                    // above with it.
                    dialog.partRecord.symbol = new ComponentSymbol();
                    ComponentSymbol symbol = dialog.partRecord.symbol;
                    SymbolItem body = (SymbolItem) ((SymbolGroup) symbol.units.get(0)).items.get(0);
                    body.hidden = true;
                    dialog.symbolViewer.setSchematic(symbol, body);
                    dialog.symbolViewer.repaint();
                }
            } catch (Exception ex) {
            }
            try {
                String[] names = dialog.partRecord.footprintName.split(",");
                if (names.length > 0) {
                    if (dialog.partRecord.footprint != null) {
                        dialog.footprintViewer.loadFootprint(dialog.partRecord.footprint);
                        dialog.footprintViewer.setTool(4);
                        dialog.footprintViewer.state.pageWidth = 15000.0;
                        dialog.footprintViewer.state.pageHeight = 12000.0;
                        dialog.footprintViewer.state.tolerance = 0.006;
                        dialog.footprintViewer.setGridSpacing(1000);
                        dialog.footprintViewer.repaint();
                        // Returning here means a new FootprintData is only created when the record
                        // has no footprint.
                        return;
                    }
                    dialog.partRecord.footprint = new FootprintData();
                    dialog.footprintViewer.setLayer(dialog.partRecord.footprint);
                    dialog.footprintViewer.repaint();
                }
                return;
            } catch (Exception ex) {
                return;
            }
        }
        // Reached only with a null record: both previews are reset to empty content.
        ComponentSymbol emptySymbol = new ComponentSymbol();
        SymbolItem body = (SymbolItem) ((SymbolGroup) emptySymbol.units.get(0)).items.get(0);
        body.hidden = true;
        dialog.symbolViewer.setSchematic(emptySymbol, body);
        dialog.symbolViewer.repaint();
        dialog.footprintViewer.setLayer(new FootprintData());
        dialog.footprintViewer.repaint();
    }

    /**
     * Fills the five entry panels from the part's path/name pairs, then the properties and
     * manufacturer panels. It then sets the Spice text from the model found in the current package
     * by familyName and spiceName, and clears it when none is found. An exception stops the
     * sequence where it occurs, so later panels keep their previous content; a null part fails on
     * the first line and changes nothing.
     */
    static void showPartEntries(PartChooserDialog dialog, Part part) {
        try {
            // The Spice panel shows familyName as its path, the same value used below to locate
            // the model.
            dialog.spicePanel.path = part.familyName;
            dialog.spicePanel.name = part.spiceName;
            dialog.spicePanel.fillFields();
            dialog.symbolPanel.path = part.symbolFile;
            dialog.symbolPanel.name = part.symbolName;
            dialog.symbolPanel.fillFields();
            dialog.footprintPanel.path = part.footprintFile;
            dialog.footprintPanel.name = part.footprintName;
            dialog.footprintPanel.fillFields();
            dialog.model3dPanel.path = part.model3dPath;
            dialog.model3dPanel.name = part.model3dName;
            dialog.model3dPanel.fillFields();
            dialog.datasheetPanel.path = part.datasheetPath;
            dialog.datasheetPanel.name = part.datasheetName;
            dialog.datasheetPanel.fillFields();
            dialog.propertiesPanel.setPart(part);
            dialog.infoPanel.setPart(part);
            PartData model = FileUtil.loadModel(dialog.partSelection.packagePath, part.familyName, part.spiceName);
            if (model != null) {
                dialog.spiceText.setText(FileUtil.spiceModelText(model));
                return;
            }
            dialog.spiceText.setText("");
        } catch (Exception ex) {
        }
    }

    /**
     * Static entry so other classes in the package can load a tree node's library into the part
     * list.
     */
    static void loadLibraryNode(PartChooserDialog dialog, DefaultMutableTreeNode node) {
        dialog.loadLibrary(node);
    }
}
