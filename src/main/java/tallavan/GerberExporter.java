/*
 * Lets the user choose, for each output, which board data to include, then writes the board's
 * manufacturing files into the project's Gerber folder. These are Gerber (RS-274X) silkscreen,
 * solder mask, paste mask, copper and drill chart files, plus Excellon drill files. The
 * constructor builds one hidden option panel per list entry from the board's layers and fills
 * their LayerOptions from GerberSetting.dat or from defaults; the setting-line methods build lines
 * in that same comma format. exportAll walks the panels, and every Gerber file follows one order:
 * clear the shared aperture table and lastDCode, register apertures from the geometry to be drawn,
 * write the header and %AD definitions, draw, append M02 and save. D-codes are table positions
 * plus 10, so registering must finish before drawing starts.
 */
package tallavan;

import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public final class GerberExporter extends JFrame {

    /**
     * Holds the last aperture select that findApertureCode wrote, so a repeated select can be
     * skipped. Each output resets it to the text "null", which never equals a real "G54D..."
     * command, so the first select in a new file is always written.
     */
    String lastDCode = "null";
    /**
     * Aperture table of the file being built. The entry at index i is defined as D-code i+10 by
     * buildApertureDefinitions and selected by that same number in findApertureCode. Entries are
     * only appended, so indexes stay stable until the list is cleared at the start of the next
     * file.
     */
    ArrayList apertures = new ArrayList();
    /**
     * buildLayerList fills this with one LayerOptions per list entry name.
     */
    Map layerSettings = Collections.synchronizedMap(new HashMap());
    /**
     * Names shown in layerList, in the order buildLayerList adds them; its contains check keeps
     * conductor entry names unique.
     */
    private DefaultListModel layerListModel = new DefaultListModel();

    /**
     * Project folder. Its Gerber subfolder receives the output, and together with projectName it
     * locates GerberSetting.dat.
     */
    public String projectDir = "";
    public String projectName = "";
    /**
     * The constructor assigns the board passed in before buildLayerList or any export reads this
     * field.
     */
    BoardPanel board = new BoardPanel(null, null, null, null);
    private double unusedOffset = 0.0;
    /**
     * Y position of both drill tables on the drill chart, in thousandths of a millimetre, so
     * 100000 places them 100 mm above the origin.
     */
    double drillChartY = 100000.0;
    /**
     * Option panels for the silkscreen and mask entries; each panel owns the LayerOptions that
     * exportAll and layerSettingLine read.
     */
    ArrayList layerPanels = new ArrayList();
    /**
     * Holds the single NC drill panel that buildLayerList creates.
     */
    ArrayList drillPanels = new ArrayList();
    /**
     * One panel per conductor entry name, read by exportAll to write the copper files.
     */
    ArrayList conductorPanels = new ArrayList();

    private JLabel dirLabel = new JLabel("Dir. path");
    JList layerList = new JList();
    private JTextField dirField = new JTextField();
    private JButton defaultButton;
    private JButton exportAllButton;
    private JButton saveSetupButton;

    /**
     * Order matters here. The board must be set before buildLayerList reads its layers, and
     * loadSettings must come after buildLayerList because each load method looks its panel up by
     * name. initComponent runs first, and initForm then replaces its layout with absolute
     * positioning.
     */
    public GerberExporter(String dir, String name, BoardPanel board) {
        JScrollPane listScrollPane = new JScrollPane(this.layerList);
        this.defaultButton = new JButton("Default");
        this.exportAllButton = new JButton("Export all");
        this.saveSetupButton = new JButton("Save setup");

        this.initComponent();
        this.board = board;
        this.projectDir = dir;
        this.projectName = name;
        this.initForm();
        this.buildLayerList();
        this.dirField.setEditable(false);
        if (this.projectDir != null) {
            // Files go to a Gerber subfolder, and writeFile reads this field. With a null dir the
            // field stays empty, so the written paths start with the file separator.
            this.dirField.setText(dir + java.io.File.separator + "Gerber");
        }

        this.layerList.addListSelectionListener(new Anchor(this));
        this.exportAllButton.addActionListener(new ExportAllListener(this));
        this.saveSetupButton.addActionListener(new SaveSetupListener(this));
        this.defaultButton.addActionListener(new DefaultSetupListener(this));
        // Runs once the panels and listeners exist; it fills the panels' options from the saved
        // file, or applies defaults when the file text is empty.
        this.loadSettings();
        this.setAlwaysOnTop(true);
    }

    /**
     * Builds the list entries and their hidden option panels in three groups: silkscreen and mask
     * layers, conductor layers, and one NC drill entry added last. It works on a copy of
     * board.layerList and removes each item it handles, so later loops see only what is left.
     * Every panel gets the same bounds to the right of the list, and showLayerPanel makes the
     * selected one visible.
     */
    private void buildLayerList() {
        ArrayList trackLayers = new ArrayList();
        trackLayers.addAll(this.board.layerList);
        int i = 0;

        String layerName;
        while(i < trackLayers.size()) {
            common.DrawItem layer = (common.DrawItem)trackLayers.get(i);
            layerName = layer.name;
            // Layer ids 6 and 9 become silkscreen panels, 7 and 10 solder mask and 8 and 11 paste
            // mask, as the setLayerType calls show. The match ignores case, but the entry stores
            // the spelling that layerName returns.
            if (layerName.equalsIgnoreCase(common.FileUtil.layerName(6))) {
                layerName = common.FileUtil.layerName(6);
                this.layerListModel.addElement(layerName);
                LayerOptions set = new LayerOptions();
                this.layerSettings.put(layerName, new LayerOptions());
                LayerPanel layerPanel = new LayerPanel(set);
                this.add(layerPanel);
                this.layerPanels.add(layerPanel);
                layerPanel.setBounds(185, 50, 375, 260);
                layerPanel.setLayerName(layerName);
                layerPanel.setVisible(false);
                layerPanel.setLayerType("SilkScreen");
                // Removing at i and stepping i back makes the ++i below land on the same index,
                // which now holds the next item. For example, with [A, B, C] and B matched at i=1,
                // i becomes 0 and then 1 again, which is now C.
                trackLayers.remove(i--);
            } else if (layerName.equalsIgnoreCase(common.FileUtil.layerName(9))) {
                layerName = common.FileUtil.layerName(9);
                this.layerListModel.addElement(layerName);
                LayerOptions set = new LayerOptions();
                this.layerSettings.put(layerName, set);
                LayerPanel layerPanel = new LayerPanel(set);
                this.add(layerPanel);
                this.layerPanels.add(layerPanel);
                layerPanel.setBounds(185, 50, 375, 260);
                layerPanel.setLayerName(layerName);
                layerPanel.setVisible(false);
                layerPanel.setLayerType("SilkScreen");
                trackLayers.remove(i--);
            } else if (layerName.equalsIgnoreCase(common.FileUtil.layerName(7))) {
                layerName = common.FileUtil.layerName(7);
                this.layerListModel.addElement(layerName);
                LayerOptions set = new LayerOptions();
                this.layerSettings.put(layerName, set);
                LayerPanel layerPanel = new LayerPanel(set);
                this.add(layerPanel);
                this.layerPanels.add(layerPanel);
                layerPanel.setBounds(185, 50, 375, 260);
                layerPanel.setLayerName(layerName);
                layerPanel.setVisible(false);
                layerPanel.setLayerType("SolderMask");
                trackLayers.remove(i--);
            } else if (layerName.equalsIgnoreCase(common.FileUtil.layerName(10))) {
                layerName = common.FileUtil.layerName(10);
                this.layerListModel.addElement(layerName);
                LayerOptions set = new LayerOptions();
                this.layerSettings.put(layerName, set);
                LayerPanel layerPanel = new LayerPanel(set);
                this.add(layerPanel);
                this.layerPanels.add(layerPanel);
                layerPanel.setBounds(185, 50, 375, 260);
                layerPanel.setLayerName(layerName);
                layerPanel.setVisible(false);
                layerPanel.setLayerType("SolderMask");
                trackLayers.remove(i--);
            } else if (layerName.equalsIgnoreCase(common.FileUtil.layerName(8))) {
                layerName = common.FileUtil.layerName(8);
                this.layerListModel.addElement(layerName);
                LayerOptions set = new LayerOptions();
                this.layerSettings.put(layerName, set);
                LayerPanel layerPanel = new LayerPanel(set);
                this.add(layerPanel);
                this.layerPanels.add(layerPanel);
                layerPanel.setBounds(185, 50, 375, 260);
                layerPanel.setLayerName(layerName);
                layerPanel.setVisible(false);
                layerPanel.setLayerType("PasteMask");
                trackLayers.remove(i--);
            } else if (layerName.equalsIgnoreCase(common.FileUtil.layerName(11))) {
                layerName = common.FileUtil.layerName(11);
                this.layerListModel.addElement(layerName);
                LayerOptions set = new LayerOptions();
                this.layerSettings.put(layerName, set);
                LayerPanel layerPanel = new LayerPanel(set);
                this.add(layerPanel);
                this.layerPanels.add(layerPanel);
                layerPanel.setBounds(185, 50, 375, 260);
                layerPanel.setLayerName(layerName);
                layerPanel.setVisible(false);
                layerPanel.setLayerType("PasteMask");
                trackLayers.remove(i--);
            }

            ++i;
        }

        for(i = 0; i < trackLayers.size(); ++i) {
            common.DrawItem layer = (common.DrawItem)trackLayers.get(i);
            layerName = layer.name;
            // Only names containing Top, Bottom or Inner get a panel name. For Inner, the first
            // seven characters are kept, so a layer called Inner 3 would become Conductor Inner 3,
            // which exportAll later parses back to a layer number.
            if (ErrorReporter.isConductorLayer(layerName)) {
                String panelName = "";
                if (layerName.contains("Top")) {
                    panelName = "Conductor Top";
                } else if (layerName.contains("Bottom")) {
                    panelName = "Conductor Bottom";
                } else if (layerName.contains("Inner")) {
                    String ss = layerName.substring(0, 7);
                    panelName = "Conductor " + ss;
                }

                // The contains check gives one panel per conductor name, so several board layers
                // that map to the same name share one panel.
                if (!this.layerListModel.contains(panelName)) {
                    this.layerListModel.addElement(panelName);
                    LayerOptions set = new LayerOptions();
                    this.layerSettings.put(panelName, set);
                    ConductorPanel layerPanel = new ConductorPanel(set);
                    this.add(layerPanel);
                    this.conductorPanels.add(layerPanel);
                    layerPanel.setBounds(185, 50, 375, 260);
                    layerPanel.setLayerName(panelName);
                    layerPanel.setVisible(false);
                }

                // Each conductor layer is removed whether or not it added a new panel.
                trackLayers.remove(i--);
            }
        }

        for(i = 0; i < trackLayers.size(); ++i) {
            common.DrawItem layer = (common.DrawItem)trackLayers.get(i);
            layerName = layer.name;
            if (ErrorReporter.isConductorLayer(layerName)) {
                String panelName = "";
                if (layerName.contains("Inner")) {
                    panelName = "Conductor " + layerName.substring(0, 7);
                }

                if (!this.layerListModel.contains(panelName)) {
                    this.layerListModel.addElement(panelName);
                    LayerOptions set = new LayerOptions();
                    this.layerSettings.put(panelName, set);
                    ConductorPanel layerPanel = new ConductorPanel(set);
                    this.add(layerPanel);
                    this.conductorPanels.add(layerPanel);
                    layerPanel.setBounds(185, 50, 375, 260);
                    layerPanel.setLayerName(panelName);
                    layerPanel.setVisible(false);
                }

                trackLayers.remove(i--);
            }
        }

        // The NC drill entry is added after all others, so it always ends the list. Its name is
        // the key that loadSettings, drillSettingLine and showLayerPanel match.
        this.layerSettings.put("NC drill", new LayerOptions());
        this.layerListModel.addElement("NC drill");
        LayerOptions set = new LayerOptions();
        DrillPanel layerPanel = new DrillPanel(set);
        this.add(layerPanel);
        this.drillPanels.add(layerPanel);
        layerPanel.setBounds(185, 50, 375, 260);
        layerPanel.setLayerName("NC drill");
        layerPanel.setVisible(false);
        // The model is attached to the list only after every entry has been added.
        this.layerList.setModel(this.layerListModel);
    }

    /**
     * Resets every panel's options and refreshes the panel so its controls show the new values.
     * Copper map layers 12 to 15 are turned off and enabled is turned on, which makes drawLayers
     * include the board outline in each output. loadSettings calls this when the settings text is
     * empty.
     */
    final void applyDefaults() {
        int i;
        LayerPanel layerPanel;
        LayerOptions set;
        for(i = 0; i < this.layerPanels.size(); ++i) {
            layerPanel = (LayerPanel)this.layerPanels.get(i);
            set = layerPanel.options;
            set.enabled = true;
            set.layer12 = false;
            set.layer13 = false;
            set.layer14 = false;
            set.layer15 = false;
            String layerType = layerPanel.getLayerName();
            // The test is on the panel's name, so only names containing these words get the
            // expansion. The value 0.07 is scaled by 1000 in the mask writers, giving 70
            // thousandths of a millimetre per side and 140 added to each pad size.
            if (layerType.contains("SolderMask")) {
                set.expansion = 0.07;
            } else if (layerType.contains("PasteMask")) {
                set.expansion = 0.07;
            }

            layerPanel.refresh();
        }

        for(i = 0; i < this.drillPanels.size(); ++i) {
            DrillPanel drillPanel = (DrillPanel)this.drillPanels.get(i);
            set = drillPanel.options;
            set.enabled = true;
            set.layer12 = false;
            set.layer13 = false;
            set.layer14 = false;
            set.layer15 = false;
            set.plated = true;
            set.nonPlated = true;
            set.chartX = 100.0;
            set.chartY = 0.0;
            drillPanel.refresh();
        }

        for(i = 0; i < this.conductorPanels.size(); ++i) {
            ConductorPanel conductorPanel = (ConductorPanel)this.conductorPanels.get(i);
            set = conductorPanel.options;
            set.enabled = true;
            set.layer12 = false;
            set.layer13 = false;
            set.layer14 = false;
            set.layer15 = false;
            set.regions = true;
            set.pads = true;
            set.vias = true;
            conductorPanel.refresh();
        }

    }

    /**
     * Applies one saved line to the first silkscreen or mask panel whose name matches, ignoring
     * case. The text after the colon is split on commas: enabled, then layers 12 to 15, then an
     * optional expansion for mask names. Boolean.parseBoolean gives false for any text other than
     * true in any case. If a line is short or malformed, it throws inside the try: fields set
     * before the failure keep their new values, and refresh is skipped.
     */
    private void loadLayerSetting(String layerName, String config) {
        for(int i = 0; i < this.layerPanels.size(); ++i) {
            LayerPanel layerPanel = (LayerPanel)this.layerPanels.get(i);
            String name = layerPanel.getLayerName();
            if (name.equalsIgnoreCase(layerName)) {
                LayerOptions set = layerPanel.options;
                String[] tokens = config.split(",");

                try {
                    set.enabled = Boolean.parseBoolean(tokens[0]);
                    set.layer12 = Boolean.parseBoolean(tokens[1]);
                    set.layer13 = Boolean.parseBoolean(tokens[2]);
                    set.layer14 = Boolean.parseBoolean(tokens[3]);
                    set.layer15 = Boolean.parseBoolean(tokens[4]);
                    // Only mask names with a sixth token update the expansion; silkscreen lines
                    // built by layerSettingLine have five tokens.
                    if ((layerName.contains("SolderMask") || layerName.contains("PasteMask")) && 5 < tokens.length) {
                        set.expansion = Double.parseDouble(tokens[5]);
                    }

                    layerPanel.refresh();
                } catch (Exception x) {
                }

                return;
            }
        }

    }

    /**
     * Same scheme as loadLayerSetting, with nine tokens in the order drillSettingLine writes them:
     * enabled, layers 12 to 15, plated, non-plated, chart X and chart Y. The panel is not
     * refreshed here; showLayerPanel refreshes it when it is selected.
     */
    private void loadDrillSetting(String layerName, String config) {
        for(int i = 0; i < this.drillPanels.size(); ++i) {
            DrillPanel drillPanel = (DrillPanel)this.drillPanels.get(i);
            String name = drillPanel.getLayerName();
            if (name.equalsIgnoreCase(layerName)) {
                LayerOptions set = drillPanel.options;
                String[] tokens = config.split(",");

                try {
                    set.enabled = Boolean.parseBoolean(tokens[0]);
                    set.layer12 = Boolean.parseBoolean(tokens[1]);
                    set.layer13 = Boolean.parseBoolean(tokens[2]);
                    set.layer14 = Boolean.parseBoolean(tokens[3]);
                    set.layer15 = Boolean.parseBoolean(tokens[4]);
                    set.plated = Boolean.parseBoolean(tokens[5]);
                    set.nonPlated = Boolean.parseBoolean(tokens[6]);
                    // Double.parseDouble throws NumberFormatException on text that is not a
                    // number, and the catch keeps the booleans already set.
                    set.chartX = Double.parseDouble(tokens[7]);
                    set.chartY = Double.parseDouble(tokens[8]);
                } catch (Exception x) {
                }

                return;
            }
        }

    }

    /**
     * Eight tokens in conductorSettingLine order: enabled, layers 12 to 15, regions, pads and
     * vias. As with drill settings, no refresh happens here.
     */
    private void loadConductorSetting(String layerName, String config) {
        for(int i = 0; i < this.conductorPanels.size(); ++i) {
            ConductorPanel panel = (ConductorPanel)this.conductorPanels.get(i);
            String name = panel.getLayerName();
            if (name.equalsIgnoreCase(layerName)) {
                LayerOptions set = panel.options;
                String[] tokens = config.split(",");

                try {
                    set.enabled = Boolean.parseBoolean(tokens[0]);
                    set.layer12 = Boolean.parseBoolean(tokens[1]);
                    set.layer13 = Boolean.parseBoolean(tokens[2]);
                    set.layer14 = Boolean.parseBoolean(tokens[3]);
                    set.layer15 = Boolean.parseBoolean(tokens[4]);
                    set.regions = Boolean.parseBoolean(tokens[5]);
                    set.pads = Boolean.parseBoolean(tokens[6]);
                    set.vias = Boolean.parseBoolean(tokens[7]);
                } catch (Exception x) {
                }

                return;
            }
        }

    }

    /**
     * Builds the fixed parameter block at the top of every Gerber file written here. It sets
     * leading-zero-omitted absolute coordinates with 3 integer and 3 decimal digits, millimetre
     * units, zero offset, unit scale and no mirroring. With three decimals in millimetres, an
     * integer coordinate such as 12500 reads as 12.5 mm, so every coordinate elsewhere is written
     * as whole thousandths of a millimetre.
     */
    final String buildHeader() {
        // Produces %FSLAX33Y33*%.
        String formatCmd = ("" + new StringBuilder("%FS").append("L").append("A").append("X")
                .append(Integer.toString(3)).append(Integer.toString(3)).append("Y")
                .append(Integer.toString(3)).append(Integer.toString(3)).append("*%")).toString();
        formatCmd = formatCmd + "\n";
        String unitCmd = formatCmd + new StringBuilder("%MO").append("MM").append("*%").toString();
        unitCmd = unitCmd + "\n";
        double offsetX = 0.0;
        double offsetY = 0.0;
        String offsetXstr = Integer.toString(0);
        String offsetYstr = Integer.toString(0);
        // The offset is fixed at zero for both axes, giving %OFA0B0*%.
        String offsetCmd = unitCmd + ("%OFA" + offsetXstr + "B" + offsetYstr + "*%");
        offsetCmd = offsetCmd + "\n";
        double scaleA = 1.0;
        double scaleB = 1.0;
        // Both axes use a scale factor of 1.0, formatted by FileUtil.formatNumber with 5 digits.
        String scaleXstr = common.FileUtil.formatNumber(scaleA, 5);
        String scaleYstr = common.FileUtil.formatNumber(scaleB, 5);
        String scaleCmd = offsetCmd + ("%SFA" + scaleXstr + "B" + scaleYstr + "*%");
        scaleCmd = scaleCmd + "\n";
        return scaleCmd + "%MIA0B0*%\n";
    }

    /**
     * Linear interpolation with the aperture on (D01) from the current point to (x, y).
     * Coordinates pass through toIntString, so 1234.9 is written as 1234, which reads as 1.234 mm.
     */
    private String drawLine(double x, double y) {
        String tmp = "";
        tmp = tmp + new StringBuilder("G01X").append(toIntString(x)).append("Y")
                .append(toIntString(y)).append("D01*\n").toString();
        return tmp;
    }

    /**
     * Same form but with D02, which moves the current point without drawing; each stroke or
     * contour here starts with one.
     */
    private String moveTo(double x, double y) {
        String tmp = "";
        tmp = tmp + new StringBuilder("G01X").append(toIntString(x)).append("Y")
                .append(toIntString(y)).append("D02*\n").toString();
        return tmp;
    }

    /**
     * Draws a drill symbol with its geometry shifted by (x, y). Only symbols of kind 3 produce
     * output. Their first unit's first item holds a map from layer id to Layer, and each Layer is
     * drawn relative and unrotated. Other kinds give an empty string.
     */
    private String drawSymbol(cytavel.ComponentSymbol symbol, double x, double y) {
        String tmp = "";
        if (symbol.kind == 3) {
            cytavel.SymbolItem sitem = (cytavel.SymbolItem)((cytavel.SymbolGroup)symbol.units.get(0)).items.get(0);

            for (Integer layerId : (Set<Integer>) sitem.properties.keySet()) {
                common.Layer layer = (common.Layer)sitem.properties.get(layerId);
                tmp = tmp + this.drawLayer(layer, true, x, y, 0.0);
            }
        }

        return tmp;
    }

    private String drawArcPaths(ArrayList paths, double ox, double oy, double angle) {
        String data = "";
        if (paths.size() > 0) {
            data = data + new StringBuilder("G75").append("*\n").toString();
        }

        for(int i = 0; i < paths.size(); ++i) {
            common.ArcShape arc = (common.ArcShape)paths.get(i);
            data = data + this.findApertureCode(arc.getLayer(), 0.0, 0.0, 0);

            try {
                // The arc is deep-copied so that rotating its points leaves the board's own arc
                // unchanged; recalculateArc then derives the centre from the rotated start, mid
                // and end points.
                common.ArcShape arc2 = (common.ArcShape)common.FileUtil.deepCopy(arc);
                Point2D p1 = common.FileUtil.rotatePoint(arc2.startPoint.getX(), arc2.startPoint.getY(), 0.0, 0.0, angle);
                Point2D p2 = common.FileUtil.rotatePoint(arc2.endPoint.getX(), arc2.endPoint.getY(), 0.0, 0.0, angle);
                arc2.midPoint = common.FileUtil.rotatePoint(arc2.midPoint.getX(), arc2.midPoint.getY(), 0.0, 0.0, angle);
                arc2.startPoint = p1;
                arc2.endPoint = p2;
                arc2.recalculateArc();
                double cx = arc2.getCenterX() + ox;
                double cy = arc2.getCenterY() + oy;
                double startX = arc2.startPoint.getX() + ox;
                double startY = arc2.startPoint.getY() + oy;
                double endX = arc2.endPoint.getX() + ox;
                double endY = arc2.endPoint.getY() + oy;
                double vx = cx - startX;
                double vy = cy - startY;
                data = data + "G01X" + toIntString(startX) + "Y" + toIntString(startY) + "D02*\n";
                // The direction comes from the original arc: G02 is clockwise and G03
                // counter-clockwise.
                if (arc.clockwise) {
                    data = data + "G02X" + toIntString(endX) + "Y" + toIntString(endY) + "I" + toIntString(vx) + "J" + toIntString(vy) + "D01*\n";
                } else {
                    data = data + "G03X" + toIntString(endX) + "Y" + toIntString(endY) + "I" + toIntString(vx) + "J" + toIntString(vy) + "D01*\n";
                }
            } catch (Exception e) {
            }
        }

        return data;
    }

    /**
     * Writes the first text of footprint layer 4 as filled outlines inside one G36/G37 region.
     * Each glyph outline is walked with a PathIterator. Java2D y grows downward, so y is negated,
     * and x is negated too when item.isVisible() is true. Points are rotated by the text plus
     * footprint rotation, then placed at the item position rotated by the footprint rotation, plus
     * the footprint offset. Curves become straight lines through their control and end points. A
     * missing or empty layer 4 gives an empty string.
     */
    private String drawFootprintText(dalvofen.FootprintData fp) {
        String data = "";
        common.Layer layer = (common.Layer)fp.layers.get(4);
        if (layer != null && layer.texts.size() > 0) {
            common.TextItem item = (common.TextItem)layer.texts.get(0);
            Graphics2D g2 = null;
            // This frame's Graphics supplies the FontRenderContext. The font size comes from the
            // text item, and glyph coordinates are written unscaled, so they share the board's
            // units.
            g2 = (Graphics2D)this.getGraphics();
            data = data + "G36*\n";
            Font font = new Font("LucidaSans", 0, item.getFontSize());
            FontRenderContext frc = g2.getFontRenderContext();
            GlyphVector gv = font.createGlyphVector(frc, item.getText());
            int i = 0;
            double rotate = (double)item.getRotation() + fp.rotation;
            // Wraps only once: 270 + 180 = 450 becomes 90, while a sum of exactly 360 stays 360.
            if (rotate > 360.0) {
                rotate -= 360.0;
            }

            boolean mirror = item.isVisible();

            while(i < gv.getNumGlyphs()) {
                Shape shape = gv.getGlyphOutline(i);
                PathIterator path = shape.getPathIterator((AffineTransform)null);
                // Each glyph starts in dark polarity.
                data = data + "%LPD*%\n";
                int count = 0;

                while(!path.isDone()) {
                    double[] pts = new double[6];
                    int type = path.currentSegment(pts);
                    int rule = path.getWindingRule();
                    // Segment types follow PathIterator: 0 is move, 1 line, 2 quadratic and 3
                    // cubic; 4, the close segment, writes nothing.
                    switch (type) {
                        case 0 -> {
                            ++count;
                            // The glyph's second subpath switches to clear polarity, which stays
                            // in force for the rest of that glyph, so inner contours such as the
                            // counter of an O are cut from the outer one.
                            if (count == 2) {
                                data = data + "%LPC*%\n";
                            }

                            double x = mirror ? -pts[0] : pts[0];
                            double y = -pts[1];
                            Point2D p = common.FileUtil.rotatePoint(x, y, 0.0, 0.0, rotate);
                            Point2D p2 = common.FileUtil.rotatePoint(item.x, item.y, 0.0, 0.0, fp.rotation);
                            double xx = p.getX() + p2.getX() + fp.offsetX;
                            double yy = p.getY() + p2.getY() + fp.offsetY;
                            String line = data + this.moveTo(xx, yy);
                            line = line + "\n";
                            data = line;
                        }
                        case 1 -> {
                            double x = mirror ? -pts[0] : pts[0];
                            double y = -pts[1];
                            data = data + this.drawGlyphPoint(fp, rotate, item, x, y);
                        }
                        case 2 -> {
                            double x = mirror ? -pts[0] : pts[0];
                            double y = -pts[1];
                            data = data + this.drawGlyphPoint(fp, rotate, item, x, y);
                            x = mirror ? -pts[2] : pts[2];
                            y = -pts[3];
                            data = data + this.drawGlyphPoint(fp, rotate, item, x, y);
                        }
                        case 3 -> {
                            double x = mirror ? -pts[0] : pts[0];
                            double y = -pts[1];
                            data = data + this.drawGlyphPoint(fp, rotate, item, x, y);
                            x = mirror ? -pts[2] : pts[2];
                            y = -pts[3];
                            data = data + this.drawGlyphPoint(fp, rotate, item, x, y);
                            x = mirror ? -pts[4] : pts[4];
                            y = -pts[5];
                            data = data + this.drawGlyphPoint(fp, rotate, item, x, y);
                        }
                    }

                    path.next();
                }

                ++i;
            }

            data = data + "G37*\n";
            // Polarity is set back to dark so that objects written later in the file are not drawn
            // clear.
            data = data + "%LPD*%\n";
        }

        return data;
    }

    /**
     * Rotates a glyph point by angle about the origin. When fp is given, the point is placed at
     * the item position rotated by the footprint rotation, plus the footprint offset; without fp,
     * the rotated point is used as it is. The returned text is a D01 line to that point followed
     * by an extra newline.
     */
    private String drawTextPoint(common.TextItem item, dalvofen.FootprintData fp, double x, double y, double angle) {
        String data = "";
        Point2D p = common.FileUtil.rotatePoint(x, y, 0.0, 0.0, angle);
        double px;
        double py;
        // the move command is built but only the line segment is returned
        if (fp != null) {
            Point2D p2 = common.FileUtil.rotatePoint(item.x, item.y, 0.0, 0.0, fp.rotation);
            px = p.getX() + p2.getX() + fp.offsetX;
            py = p.getY() + p2.getY() + fp.offsetY;
            String moveCmd = data + this.moveTo(px, py);
            moveCmd = moveCmd + "\n";
        } else {
            px = p.getX();
            py = p.getY();
            String moveCmd = data + this.moveTo(px, py);
            moveCmd = moveCmd + "\n";
        }

        String drawCmd = data + this.drawLine(px, py);
        drawCmd = drawCmd + "\n";
        data = drawCmd;
        return data;
    }

    /**
     * The second parameter is the rotation angle, not an x value: the glyph point is rotated by
     * it, and xx is then reused to hold the output x. Placement matches drawFootprintText, and fp
     * is read, so it must be non-null.
     */
    private String drawGlyphPoint(dalvofen.FootprintData fp, double xx, common.TextItem item, double x, double y) {
        Point2D p = common.FileUtil.rotatePoint(x, y, 0.0, 0.0, xx);
        Point2D p2 = common.FileUtil.rotatePoint(item.x, item.y, 0.0, 0.0, fp.rotation);
        xx = p.getX() + p2.getX() + fp.offsetX;
        double yy = p.getY() + p2.getY() + fp.offsetY;
        String line = "" + this.drawLine(xx, yy);
        line = line + "\n";
        return line;
    }

    /**
     * Writes all texts of a list as glyph outlines inside a single G36/G37 region. Each text is
     * anchored at its own position, plus the offset when relative is true. Glyph points are added
     * to the anchor and then rotated about it, so the text turns in place. When item.isVisible()
     * is true, x is negated and the angle changes sign. An empty list writes nothing.
     */
    private String drawTextItems(ArrayList items, boolean relative, double offsetX, double offsetY, double rotation) {
        String data = "";
        Graphics2D g2 = null;
        g2 = (Graphics2D)this.getGraphics();
        if (items.size() > 0) {
            data = data + "G36*\n";

            for(int n = 0; n < items.size(); ++n) {
                common.TextItem item = (common.TextItem)items.get(n);
                double tx = item.x;
                double ty = item.y;
                if (relative) {
                    tx += offsetX;
                    ty += offsetY;
                }

                Font font = new Font("LucidaSans", 0, item.getFontSize());
                FontRenderContext frc = g2.getFontRenderContext();
                GlyphVector gv = font.createGlyphVector(frc, item.getText());
                int i = 0;
                double angle = (double)item.getRotation() + rotation;
                if (angle > 360.0) {
                    angle -= 360.0;
                }

                boolean mirror = item.isVisible();
                // A 30 degree angle becomes -30 for these items, alongside the negated x.
                if (mirror) {
                    angle = -angle;
                }

                while(i < gv.getNumGlyphs()) {
                    Shape shape = gv.getGlyphOutline(i);
                    PathIterator path = shape.getPathIterator((AffineTransform)null);
                    data = data + "%LPD*%\n";
                    int count = 0;

                    while(!path.isDone()) {
                        double[] pts = new double[6];
                        int type = path.currentSegment(pts);
                        int rule = path.getWindingRule();
                        switch (type) {
                            case 0 -> {
                                ++count;
                                if (count == 2) {
                                    data = data + "%LPC*%\n";
                                }

                                // With anchor (1500, 2000) and glyph point (100, -50), x is 1600
                                // and y is 50 + 2000 = 2050; the point is then rotated about
                                // (1500, 2000) by angle.
                                double px = mirror ? -pts[0] + tx : pts[0] + tx;
                                Point2D p = common.FileUtil.rotatePoint(px, -pts[1] + ty, tx, ty, angle);
                                data = data + this.moveTo(p.getX(), p.getY());
                            }
                            case 1 -> {
                                double px = mirror ? -pts[0] + tx : pts[0] + tx;
                                Point2D p = common.FileUtil.rotatePoint(px, -pts[1] + ty, tx, ty, angle);
                                data = data + this.drawLine(p.getX(), p.getY());
                            }
                            case 2 -> {
                                double px = mirror ? -pts[0] + tx : pts[0] + tx;
                                Point2D p = common.FileUtil.rotatePoint(px, -pts[1] + ty, tx, ty, angle);
                                data = data + this.drawLine(p.getX(), p.getY());
                                px = mirror ? -pts[2] + tx : pts[2] + tx;
                                p = common.FileUtil.rotatePoint(px, -pts[3] + ty, tx, ty, angle);
                                data = data + this.drawLine(p.getX(), p.getY());
                            }
                            case 3 -> {
                                double px = mirror ? -pts[0] + tx : pts[0] + tx;
                                Point2D p = common.FileUtil.rotatePoint(px, -pts[1] + ty, tx, ty, angle);
                                data = data + this.drawLine(p.getX(), p.getY());
                                px = mirror ? -pts[2] + tx : pts[2] + tx;
                                p = common.FileUtil.rotatePoint(px, -pts[3] + ty, tx, ty, angle);
                                data = data + this.drawLine(p.getX(), p.getY());
                                px = mirror ? -pts[4] + tx : pts[4] + tx;
                                p = common.FileUtil.rotatePoint(px, -pts[5] + ty, tx, ty, angle);
                                data = data + this.drawLine(p.getX(), p.getY());
                            }
                        }

                        path.next();
                    }

                    ++i;
                }
            }

            data = data + "G37*\n";
            data = data + "%LPD*%\n";
        }

        return data;
    }

    /**
     * Footprint version of drawTextItems. Glyph points are negated in y, and in x when
     * item.isVisible() is true. They are rotated about the origin by the text plus footprint
     * rotation, then placed at the footprint-rotated item position plus the footprint offset. fp
     * is read for each item's rotation, so it must be non-null. Quadratic and cubic segments
     * contribute only their end point, whereas drawFootprintText also writes their control points.
     */
    private String drawTexts(ArrayList texts, dalvofen.FootprintData fp) {
        String data = "";
        Graphics2D g2 = null;
        g2 = (Graphics2D)this.getGraphics();
        if (texts.size() > 0) {
            data = data + "G36*\n";

            for(int n = 0; n < texts.size(); ++n) {
                common.TextItem item = (common.TextItem)texts.get(n);
                Font font = new Font("LucidaSans", 0, item.getFontSize());
                FontRenderContext frc = g2.getFontRenderContext();
                GlyphVector gv = font.createGlyphVector(frc, item.getText());
                int i = 0;
                double rotate = (double)item.getRotation() + fp.rotation;
                if (rotate > 360.0) {
                    rotate -= 360.0;
                }

                boolean mirror = item.isVisible();

                while(i < gv.getNumGlyphs()) {
                    Shape shape = gv.getGlyphOutline(i);
                    PathIterator path = shape.getPathIterator((AffineTransform)null);
                    data = data + "%LPD*%\n";
                    int count = 0;

                    while(!path.isDone()) {
                        double[] pts = new double[6];
                        int type = path.currentSegment(pts);
                        int rule = path.getWindingRule();
                        switch (type) {
                            case 0 -> {
                                ++count;
                                if (count == 2) {
                                    data = data + "%LPC*%\n";
                                }

                                double px = mirror ? -pts[0] : pts[0];
                                double py = -pts[1];
                                Point2D p = common.FileUtil.rotatePoint(px, py, 0.0, 0.0, rotate);
                                if (fp != null) {
                                    Point2D p2 = common.FileUtil.rotatePoint(item.x, item.y, 0.0, 0.0, fp.rotation);
                                    double xx = p.getX() + p2.getX() + fp.offsetX;
                                    double yy = p.getY() + p2.getY() + fp.offsetY;
                                    data = data + this.moveTo(xx, yy);
                                    data = data + "\n";
                                } else {
                                    px = p.getX();
                                    py = p.getY();
                                    data = data + this.moveTo(px, py);
                                    data = data + "\n";
                                }
                            }
                            case 1 -> {
                                double px = mirror ? -pts[0] : pts[0];
                                double py = -pts[1];
                                data = data + this.drawTextPoint(item, fp, px, py, rotate);
                            }
                            case 2 -> {
                                double px = mirror ? -pts[2] : pts[2];
                                double py = -pts[3];
                                data = data + this.drawTextPoint(item, fp, px, py, rotate);
                            }
                            case 3 -> {
                                double px = mirror ? -pts[4] : pts[4];
                                double py = -pts[5];
                                data = data + this.drawTextPoint(item, fp, px, py, rotate);
                            }
                        }

                        path.next();
                    }

                    ++i;
                }
            }

            data = data + "G37*\n";
            data = data + "%LPD*%\n";
        }

        return data;
    }

    private String drawRoundPads(ArrayList pads, boolean relative, double offsetX, double offsetY, double rotation) {
        String data = "";
        if (pads.size() > 0) {
            data = data + new StringBuilder("G75").append("*\n").toString();
        }

        for(int n = 0; n < pads.size(); ++n) {
            common.CircleShape pad = (common.CircleShape)pads.get(n);
            Point2D p = common.FileUtil.rotatePoint(pad.centerX, pad.centerY, 0.0, 0.0, rotation);
            data = data + this.findApertureCode(pad.layer, 0.0, 0.0, 0);
            double r = pad.radius;
            double x = p.getX();
            double y = p.getY();
            double ox = 0.0;
            double oy = 0.0;
            if (relative) {
                ox = offsetX;
                oy = offsetY;
            }

            // Offsets are added only when relative is true, while the rotation is applied either
            // way.
            x = x - r + ox;
            y += oy;
            String moveCmd = data + "G01X" + toIntString(x) + "Y"
                    + toIntString(y) + "D02*\n";
            String arcCmd = moveCmd + "G03X" + toIntString(x) + "Y"
                    + toIntString(y) + "I" + toIntString(r) + "J"
                    + toIntString(0.0) + "D01*\n";
            data = arcCmd;
        }

        return data;
    }

    /**
     * Strokes a path with the round aperture chosen by its getLayer value. The path's width field
     * picks the form: 4 writes an open polyline, 1 and 5 add a segment back to the first point,
     * and any other value writes nothing. Each point is rotated about the origin before the offset
     * is added. For example, width 1 with (0,0), (100,0), (0,100) gives D02 at (0,0), D01 to
     * (100,0) and (0,100), then D01 back to (0,0).
     */
    private String drawPolygon(common.PathItem poly, double offsetX, double offsetY, double rotation) {
        String data = "";
        if (poly.width == 4) {
            data = data + this.findApertureCode(poly.getLayer(), 0.0, 0.0, 0);
            ArrayList points = poly.points;

            for(int i = 0; i < points.size(); ++i) {
                Point2D p = (Point2D)points.get(i);
                p = common.FileUtil.rotatePoint(p.getX(), p.getY(), 0.0, 0.0, rotation);
                if (i == 0) {
                    data = data + this.moveTo(p.getX() + offsetX, p.getY() + offsetY);
                } else {
                    data = data + this.drawLine(p.getX() + offsetX, p.getY() + offsetY);
                }
            }
        } else if (poly.width == 1) {
            ArrayList points = poly.points;
            data = data + this.findApertureCode(poly.getLayer(), 0.0, 0.0, 0);

            for(int i = 0; i < points.size(); ++i) {
                Point2D p = (Point2D)points.get(i);
                p = common.FileUtil.rotatePoint(p.getX(), p.getY(), 0.0, 0.0, rotation);
                if (i == 0) {
                    data = data + this.moveTo(p.getX() + offsetX, p.getY() + offsetY);
                } else {
                    data = data + this.drawLine(p.getX() + offsetX, p.getY() + offsetY);
                }

                // After the last point, the first point is drawn again to close the outline.
                if (i == points.size() - 1) {
                    p = (Point2D)points.get(0);
                    p = common.FileUtil.rotatePoint(p.getX(), p.getY(), 0.0, 0.0, rotation);
                    data = data + this.drawLine(p.getX() + offsetX, p.getY() + offsetY);
                }
            }
        } else if (poly.width == 5) {
            ArrayList points = poly.points;
            data = data + this.findApertureCode(poly.getLayer(), 0.0, 0.0, 0);

            for(int i = 0; i < points.size(); ++i) {
                Point2D p = (Point2D)points.get(i);
                p = common.FileUtil.rotatePoint(p.getX(), p.getY(), 0.0, 0.0, rotation);
                if (i == 0) {
                    data = data + this.moveTo(p.getX() + offsetX, p.getY() + offsetY);
                } else {
                    data = data + this.drawLine(p.getX() + offsetX, p.getY() + offsetY);
                }

                if (i == points.size() - 1) {
                    p = (Point2D)points.get(0);
                    p = common.FileUtil.rotatePoint(p.getX(), p.getY(), 0.0, 0.0, rotation);
                    data = data + this.drawLine(p.getX() + offsetX, p.getY() + offsetY);
                }
            }
        }

        return data;
    }

    /**
     * Offsets apply only when relative is true; the rotation is passed to every path either way.
     */
    private String drawPolygons(ArrayList polygons, boolean relative, double offsetX, double offsetY, double rotation) {
        String data = "";
        double ox = 0.0;
        double oy = 0.0;
        if (relative) {
            ox = offsetX;
            oy = offsetY;
        }

        for(int n = 0; n < polygons.size(); ++n) {
            common.PathItem poly = (common.PathItem)polygons.get(n);
            data = data + this.drawPolygon(poly, ox, oy, rotation);
        }

        return data;
    }

    /**
     * Writes a filled region (G36/G37) through the path's points in order, starting with a move to
     * the first point. Paths with two points or fewer give an empty string. The contour ends at
     * the last listed point; no segment back to the first point is added here.
     */
    private String drawRegion(common.PathItem track) {
        String data = "";
        int count = track.points.size();
        if (count > 2) {
            data = data + new StringBuilder("G36").append("*\n").toString();
            ArrayList points = track.points;
            String pt = data + this.moveTo(((Point2D)points.get(0)).getX(), ((Point2D)points.get(0)).getY());

            for(int i = 1; i < count; ++i) {
                Point2D p = (Point2D)points.get(i);
                pt = pt + this.drawLine(p.getX(), p.getY());
            }

            data = pt + "G37*\n";
        }

        return data;
    }

    /**
     * Draws a Layer's paths, circles, arcs and texts in that order, each unrotated. Arcs always
     * get the offsets because drawArcPaths has no relative flag; the other parts get them only
     * when relative is true. A null layer gives an empty string.
     */
    private String drawLayer(common.Layer layer, boolean relative, double offsetX, double offsetY, double rotation) {
        String data = "";
        if (layer != null) {
            data = data + this.drawPolygons(layer.paths, relative, offsetX, offsetY, 0.0);
            data = data + this.drawRoundPads(layer.circles, relative, offsetX, offsetY, 0.0);
            data = data + this.drawArcPaths(layer.arcs, offsetX, offsetY, 0.0);
            data = data + this.drawTextItems(layer.texts, relative, offsetX, offsetY, 0.0);
        }

        return data;
    }

    /**
     * Draws the same four parts as drawLayer, but placed with the footprint: offsets are always
     * applied, points are rotated by the footprint rotation, and texts go through drawTexts.
     */
    private String drawFootprintLayer(dalvofen.FootprintData fp, common.Layer layer) {
        String data = "";
        if (layer != null) {
            data = data + this.drawPolygons(layer.paths, true, fp.offsetX, fp.offsetY, fp.rotation);
            data = data + this.drawRoundPads(layer.circles, true, fp.offsetX, fp.offsetY, fp.rotation);
            data = data + this.drawArcPaths(layer.arcs, fp.offsetX, fp.offsetY, fp.rotation);
            data = data + this.drawTexts(layer.texts, fp);
        }

        return data;
    }

    /**
     * Adds the extras chosen in the options: copper map layers 12 to 15 drawn at board
     * coordinates, then the board outline when enabled is set. collectApertures walks the same
     * choices to register their apertures, so it has to run with the same options before this
     * method, or these draws find no D-code to select.
     */
    private String drawLayers(LayerOptions options) {
        String data = "";
        if (options.layer12) {
            common.Layer layer12 = (common.Layer)this.board.copperMap.get(12);
            if (layer12 != null) {
                data = data + this.drawLayer(layer12, false, 0.0, 0.0, 0.0);
            }
        }

        if (options.layer13) {
            common.Layer layer13 = (common.Layer)this.board.copperMap.get(13);
            if (layer13 != null) {
                data = data + this.drawLayer(layer13, false, 0.0, 0.0, 0.0);
            }
        }

        if (options.layer14) {
            common.Layer layer14 = (common.Layer)this.board.copperMap.get(14);
            if (layer14 != null) {
                data = data + this.drawLayer(layer14, false, 0.0, 0.0, 0.0);
            }
        }

        if (options.layer15) {
            common.Layer layer15 = (common.Layer)this.board.copperMap.get(15);
            if (layer15 != null) {
                data = data + this.drawLayer(layer15, false, 0.0, 0.0, 0.0);
            }
        }

        if (options.enabled) {
            common.PathItem boardPath = this.board.board.outline;
            if (boardPath != null) {
                data = data + this.drawPolygon(boardPath, 0.0, 0.0, 0.0);
            }
        }

        return data;
    }

    /**
     * Draws each trace as separate segments, from every node on the layer to its parent, with a
     * round aperture of the start node's width. Kind 0 nodes get their location from tracePoint
     * using name and pinIndex; other nodes use their own x and y. A node without a parent adds
     * nothing.
     */
    private String drawPadsByLayer(int layer) {
        String data = "";
        // toLayerId with 1 gives the id that each trace node's layer is compared with here;
        // drawPads passes 3 and drawRegions 0 for their own lookups.
        int layerId = common.FileUtil.toLayerId(layer, 1);

        for (Integer i : (Set<Integer>) this.board.traces.keySet()) {
            TraceGroup tl = (TraceGroup)this.board.traces.get(i);
            ArrayList list = tl.tracks;

            for(int n = 0; n < list.size(); ++n) {
                TraceNode track = (TraceNode)list.get(n);
                Enumeration em = track.nodes();

                while (em.hasMoreElements()) {
                    TraceNode snode = (TraceNode)em.nextElement();
                    if (snode != null && snode.layer == layerId) {
                        TraceNode enode = snode.getParent();
                        if (enode != null) {
                            Point2D p1 = new Point2D.Double();
                            Point2D p2 = new Point2D.Double();
                            if (snode.kind == 0) {
                                p1 = ErrorReporter.tracePoint(this.board.footprints, snode.name, snode.pinIndex);
                            } else {
                                p1 = new Point2D.Double(snode.x, snode.y);
                            }

                            if (enode.kind == 0) {
                                p2 = ErrorReporter.tracePoint(this.board.footprints, enode.name, enode.pinIndex);
                            } else {
                                p2 = new Point2D.Double(enode.x, enode.y);
                            }

                            // findApertureCode writes nothing when the aperture is already
                            // current, so consecutive segments of equal width share one select.
                            data = data + this.findApertureCode(snode.width, 0.0, 0.0, 0);
                            data = data + this.moveTo(p1.getX(), p1.getY());
                            data = data + this.drawLine(p2.getX(), p2.getY());
                        }
                    }
                }
            }
        }

        return data;
    }

    /**
     * Shape 0 is flashed (D03) with a round aperture at the rotated pad centre plus the footprint
     * offset. Shapes 1 and 4 are written as a rectangular region of the layer's width and height.
     * The rectangle is built around the pad and rotated with the footprint about the origin before
     * the offset is added.
     */
    private String drawPad(welriren.Part part, dalvofen.PadStack pad, dalvofen.PadLayer pl) {
        String data = "";
        dalvofen.FootprintData fp = part.footprint;
        if (pl != null && fp != null) {
            double padX = pad.getX();
            double padY = pad.getY();
            // The pad centre is rotated about the origin by the footprint rotation before the
            // offset is added, the same treatment as the rectangle corners below.
            Point2D p = common.FileUtil.rotatePoint(padX, padY, 0.0, 0.0, part.footprint.rotation);
            if (pl.shape == 0) {
                data = data + this.findApertureCode(pl.diameter, pl.height, pl.width, pl.shape);
                // For shape 0, findApertureCode picks the first round aperture whose diameter
                // equals pl.diameter, and D03 flashes it once at the point.
                data = data + "G01X" + toIntString(p.getX() + fp.offsetX) + "Y" + toIntString(p.getY() + fp.offsetY) + "D03*\n";
            } else if (pl.shape == 1 || pl.shape == 4) {
                double h = pl.height;
                double w = pl.width;
                // Corners are listed clockwise from the top left around the unrotated pad centre:
                // with w 1000 and h 600 at (0, 0) they are (-500, 300), (500, 300), (500, -300)
                // and (-500, -300).
                Point2D.Double c1 = new Point2D.Double(-w / 2.0 + padX, h / 2.0 + padY);
                Point2D.Double c2 = new Point2D.Double(w / 2.0 + padX, h / 2.0 + padY);
                Point2D.Double c3 = new Point2D.Double(w / 2.0 + padX, -h / 2.0 + padY);
                Point2D.Double c4 = new Point2D.Double(-w / 2.0 + padX, -h / 2.0 + padY);
                common.PathItem rect = new common.PathItem();
                rect.points.add(c1);
                rect.points.add(c2);
                rect.points.add(c3);
                rect.points.add(c4);
                for (int k = 0; k < rect.points.size(); k++) {
                    Point2D q = (Point2D) rect.points.get(k);
                    rect.points.set(k, common.FileUtil.rotatePoint(q.getX(), q.getY(), 0.0, 0.0, fp.rotation));
                }
                double ox = fp.offsetX;
                double oy = fp.offsetY;
                Point2D r1 = (Point2D)rect.points.get(0);
                Point2D r2 = (Point2D)rect.points.get(1);
                Point2D r3 = (Point2D)rect.points.get(2);
                Point2D r4 = (Point2D)rect.points.get(3);
                data = data + "G36*\n";
                data = data + this.moveTo(ox + r1.getX(), oy + r1.getY());
                data = data + this.drawLine(ox + r2.getX(), oy + r2.getY());
                data = data + this.drawLine(ox + r3.getX(), oy + r3.getY());
                data = data + this.drawLine(ox + r4.getX(), oy + r4.getY());
                data = data + "G37*\n";
                if (pl.shape == 4) {
                    // round ends flashed at the middle of both short edges
                    data = data + this.findApertureCode(pl.width, 0.0, 0.0, 0);
                    double x1 = (r1.getX() + r2.getX()) / 2.0 + fp.offsetX;
                    double y1 = (r1.getY() + r2.getY()) / 2.0 + fp.offsetY;
                    data = data + "G01X" + toIntString(x1) + "Y" + toIntString(y1) + "D03*\n";
                    double x2 = (r3.getX() + r4.getX()) / 2.0 + fp.offsetX;
                    double y2 = (r3.getY() + r4.getY()) / 2.0 + fp.offsetY;
                    data = data + "G01X" + toIntString(x2) + "Y" + toIntString(y2) + "D03*\n";
                }
            }
        }

        return data;
    }

    /**
     * Visits every pad stack of every footprint of each placed part and draws those with a
     * PadLayer under the id that toLayerId(layer, 3) gives. Parts without footprint data are
     * passed over.
     */
    private String drawPads(int layer) {
        String data = "";
        int layerId = common.FileUtil.toLayerId(layer, 3);

        for (String refId : (Set<String>) this.board.footprints.keySet()) {
            welriren.Part part = (welriren.Part)this.board.footprints.get(refId);
            dalvofen.FootprintData fp = part.footprint;
            if (fp != null) {
                ArrayList spads = fp.footprints;

                for(int i = 0; i < spads.size(); ++i) {
                    dalvofen.Footprint fo = (dalvofen.Footprint)spads.get(i);
                    ArrayList pads = fo.pads;

                    for(int n = 0; n < pads.size(); ++n) {
                        dalvofen.PadStack pad = (dalvofen.PadStack)pads.get(n);
                        dalvofen.PadLayer pl = (dalvofen.PadLayer)pad.layers.get(layerId);
                        if (pl != null) {
                            data = data + this.drawPad(part, pad, pl);
                        }
                    }
                }
            }
        }

        return data;
    }

    /**
     * Flashes a round pad at each via node (kind 2), found by walking every node of each track in
     * every trace group, with the via's diameter as the aperture size.
     */
    private String drawViaPads(int layer) {
        String data = "";

        for (Integer i : (Set<Integer>) this.board.traces.keySet()) {
            TraceGroup tl = (TraceGroup)this.board.traces.get(i);
            ArrayList slist = tl.tracks;

            for(int n = 0; n < slist.size(); ++n) {
                TraceNode strack = (TraceNode)slist.get(n);
                Enumeration em = strack.nodes();

                while (em.hasMoreElements()) {
                    TraceNode stnode = (TraceNode)em.nextElement();
                    if (stnode != null && stnode.kind == 2) {
                        ViaInfo viaInfo = stnode.via;
                        data = data + this.findApertureCode(viaInfo.diameter, 0.0, 0.0, 0);
                        data = data + "G01X" + toIntString(stnode.x) + "Y" + toIntString(stnode.y) + "D03*\n";
                    }
                }
            }
        }

        return data;
    }

    /**
     * Draws each segment group stored under toLayerId(layer, 0) as a filled region. The temporary
     * PathItem shares the group's point list rather than copying it, and drawRegion only reads it.
     * A layer with no entry gives an empty string.
     */
    private String drawRegions(int layer) {
        String data = "";
        Map trackGroups = this.board.trackGroups;
        int layerId = common.FileUtil.toLayerId(layer, 0);
        if (trackGroups.containsKey(layerId)) {
            ArrayList list = (ArrayList)trackGroups.get(layerId);

            for(int m = 0; m < list.size(); ++m) {
                common.SegmentItem path = (common.SegmentItem)list.get(m);
                common.PathItem track = new common.PathItem();
                track.points = path.points;
                data = data + this.drawRegion(track);
            }
        }

        return data;
    }

    /**
     * Enlarges kind 3 drill symbols in place by 8: path points, circle centres, radii and stroke
     * widths (the layer field), arc points and widths, and text sizes and positions, which are
     * truncated to int. Because the objects change in place, the same list must be scaled only
     * once; exportAll loads it with loadDrillSymbols just before each call. For example, a circle
     * of radius 250 with width 50 becomes radius 2000 with width 400.
     */
    private static void scaleSymbols(ArrayList symbols, double factor) {
        for(int m = 0; m < symbols.size(); ++m) {
            cytavel.ComponentSymbol symbol = (cytavel.ComponentSymbol)symbols.get(m);
            if (symbol.kind == 3) {
                cytavel.SymbolItem sitem = (cytavel.SymbolItem)((cytavel.SymbolGroup)symbol.units.get(0)).items.get(0);

                for (Integer layerId : (Set<Integer>) sitem.properties.keySet()) {
                    common.Layer layer = (common.Layer)sitem.properties.get(layerId);
                    double scale = 8.0;

                    int k;
                    for(int j = 0; j < layer.paths.size(); ++j) {
                        common.PathItem path = (common.PathItem)layer.paths.get(j);

                        for(k = 0; k < path.points.size(); ++k) {
                            Point2D p = (Point2D)path.points.get(k);
                            p.setLocation(p.getX() * scale, p.getY() * scale);
                            common.FileUtil.updatePath(path);
                        }
                    }

                    for(k = 0; k < layer.circles.size(); ++k) {
                        common.CircleShape circle = (common.CircleShape)layer.circles.get(k);
                        circle.centerX = circle.centerX * scale;
                        circle.centerY *= scale;
                        circle.radius *= scale;
                        circle.layer = (int)((double)circle.layer * scale);
                    }

                    for(k = 0; k < layer.arcs.size(); ++k) {
                        common.ArcShape arc = (common.ArcShape)layer.arcs.get(k);
                        Point2D p = arc.midPoint;
                        p.setLocation(p.getX() * scale, p.getY() * scale);
                        p = arc.endPoint;
                        p.setLocation(p.getX() * scale, p.getY() * scale);
                        p = arc.startPoint;
                        p.setLocation(p.getX() * scale, p.getY() * scale);
                        arc.setLayer((int)((double)arc.getLayer() * scale));
                        arc.recalculateArc();
                    }

                    for(k = 0; k < layer.texts.size(); ++k) {
                        common.TextItem text = (common.TextItem)layer.texts.get(k);
                        text.setFontSize((int)((double)text.getFontSize() * scale));
                        text.setPosition((int)((double)text.x * scale), (int)((double)text.y * scale));
                    }
                }
            }
        }

    }

    /**
     * Draws each group's symbol centred on every hole of that group, so all holes of one size
     * share one mark.
     */
    private String drawDrillHits(ArrayList groups) {
        String data = "";
        int m = 0;

        while(true) {
            while(m < groups.size()) {
                DrillGroup item = (DrillGroup)groups.get(m);
                cytavel.ComponentSymbol symbol = item.symbol;

                for(int n = 0; n < item.holes.size(); ++n) {
                    common.CircleShape hole = (common.CircleShape)item.holes.get(n);
                    data = data + this.drawSymbol(symbol, hole.centerX, hole.centerY);
                }

                ++m;
            }

            return data;
        }
    }

    /**
     * Draws a legend table: a title row, a header row, then one row per group with its symbol, its
     * diameter in mm and its hole count. Rows are 2500 high going down from offsetY, and text is
     * 2000 high. With one group, the horizontal lines sit at offsetY+2250, -250, -2750 and -5250;
     * the group row lies between -2750 and -5250, with its symbol centred at -4000 and its texts
     * based at -4750. Column lines are at x offsets -1500, 7500, 16500 and 25500.
     */
    private String drawDrillTable(String title, ArrayList groups, double offsetX, double offsetY) {
        String data = "";
        double rowHeight = 2500.0;
        double marginY = -250.0;
        double tableWidth = 27000.0;
        common.TextItem[] texts = new common.TextItem[]{new common.TextItem(title), new common.TextItem("SYM"), new common.TextItem("DIA(MM)"), new common.TextItem("QTY")};
        ArrayList drawItems = new ArrayList();

        int n;
        for(n = 0; n < 4; ++n) {
            texts[n].setFontSize(2000);
            drawItems.add(texts[n]);
        }

        texts[0].setPosition(9000, 0);
        texts[1].setPosition(1000, (int)(0.0 - rowHeight));
        texts[2].setPosition(8000, (int)(0.0 - rowHeight));
        texts[3].setPosition(19000, (int)(0.0 - rowHeight));
        // Header texts are drawn relative, so the offset moves them; the row texts below already
        // include the offset and are drawn without it.
        data = data + this.drawTextItems(drawItems, true, offsetX, offsetY, 0.0);
        drawItems.clear();
        // The row index starts at 2 because rows 0 and 1 hold the title and the headers.
        n = 2;

        for(int m = 0; m < groups.size(); ++m) {
            DrillGroup item = (DrillGroup)groups.get(m);
            cytavel.ComponentSymbol symbol = item.symbol;
            double x = offsetX;
            double y = offsetY + marginY - (double)n * rowHeight;
            data = data + this.drawSymbol(symbol, x + 3000.0, y + 1250.0);
            common.TextItem t3 = new common.TextItem(Integer.toString(item.holes.size()));
            // Shows the diameter in millimetres with one decimal, so 800 gives 0.8.
            common.TextItem t2 = new common.TextItem(common.FileUtil.formatNumber(item.diameter / 1000.0, 1));
            t3.setFontSize(2000);
            t3.setPosition((int)(x + 19000.0), (int)(y + 500.0));
            t2.setFontSize(2000);
            t2.setPosition((int)(x + 10000.0), (int)(y + 500.0));
            drawItems.add(t3);
            drawItems.add(t2);
            ++n;
        }

        data = data + this.drawTextItems(drawItems, false, 0.0, 0.0, 0.0);

        int col;
        // Horizontal rules run from col -1 to n-1, which is n+1 lines, the first one above the
        // title row.
        for(col = -1; col < n; ++col) {
            data = data + this.moveTo(offsetX + -1500.0, offsetY - (double)col * rowHeight + marginY);
            data = data + this.drawLine(offsetX + -1500.0 + tableWidth, offsetY - (double)col * rowHeight + marginY);
        }

        for(col = 0; col < 4; ++col) {
            // The outer columns 0 and 3 run up through the title row, while the inner dividers 1
            // and 2 start below it.
            if (col != 1 && col != 2) {
                data = data + this.moveTo(offsetX + (double)(col * 9000) + -1500.0, offsetY + rowHeight + marginY);
            } else {
                data = data + this.moveTo(offsetX + (double)(col * 9000) + -1500.0, offsetY + 0.0 + marginY);
            }

            data = data + this.drawLine(offsetX + (double)(col * 9000) + -1500.0, offsetY - (double)(n - 1) * rowHeight + marginY);
        }

        return data;
    }

    /**
     * Writes the board's holes as an Excellon file. It starts with an M48 header with METRIC and
     * leading zeros kept, then one tool per distinct radius numbered from 1 in order of first
     * appearance, with % ending the header. Each tool's select is followed by every hole of that
     * radius, and M30 ends the file. A radius of 400 gives diameter 800, listed as 0.8 mm with
     * three decimals; positions come from formatCoord.
     */
    private void writeNonPlatedDrill(LayerOptions options) {
        ArrayList arrDiameters = new ArrayList();

        for(int n = 0; n < this.board.board.holes.size(); ++n) {
            Hole hole = (Hole)this.board.board.holes.get(n);
            common.CircleShape circle = new common.CircleShape();
            circle.setCenter(hole.x, hole.y);
            circle.setRadius(hole.radius);
            common.CircleShape copy = new common.CircleShape();
            copy.centerX = circle.centerX;
            copy.centerY = circle.centerY;
            copy.radius = circle.radius;
            // Only the radius counts here, so equal-sized holes at different places share one
            // tool.
            if (!containsDiameter(arrDiameters, copy)) {
                arrDiameters.add(copy);
            }
        }

        String drillCmd = ("M48\n") + "METRIC,LZ\n";

        int n1;
        for(n1 = 0; n1 < arrDiameters.size(); ++n1) {
            common.CircleShape circle = (common.CircleShape)arrDiameters.get(n1);
            double diameter = circle.radius * 2.0;
            String size = common.FileUtil.formatNumber(diameter / 1000.0, 3);
            drillCmd = drillCmd + "T" + Integer.toString(n1 + 1) + "C" + size + "\n";
        }

        drillCmd = drillCmd + "%\n";
        if (options != null) {
            this.collectApertures(options);
        }

        for(n1 = 0; n1 < arrDiameters.size(); ++n1) {
            common.CircleShape circle = (common.CircleShape)arrDiameters.get(n1);
            drillCmd = drillCmd + "T" + Integer.toString(n1 + 1) + "\n";

            for(int n = 0; n < this.board.board.holes.size(); ++n) {
                Hole hole = (Hole)this.board.board.holes.get(n);
                common.CircleShape oh = new common.CircleShape();
                oh.setCenter(hole.x, hole.y);
                oh.setRadius(hole.radius);
                // Uses the same exact radius equality that containsDiameter used to build the tool
                // list, so each hole is listed under the tool of its size.
                if (oh.radius == circle.radius) {
                    drillCmd = drillCmd + formatCoord(oh.centerX, oh.centerY) + "\n";
                }
            }
        }

        this.writeFile("NCdrill_NonPlate.drl", drillCmd + "M30");
    }

    /**
     * Collects plated holes from two sources. The first is pads of parts that
     * ErrorReporter.hasThroughHoles accepts, located by getPadLocation and sized by half the pad
     * stack diameter. The second is vias, sized by their drill value. Holes are deduplicated by
     * centre and radius and tools by radius; the file layout then follows writeNonPlatedDrill.
     */
    private void writePlatedDrill(LayerOptions options) {
        ArrayList padHoles = new ArrayList();
        ArrayList arrDiameters = new ArrayList();

        for (String refId : (Set<String>) this.board.footprints.keySet()) {
            welriren.Part part = (welriren.Part)this.board.footprints.get(refId);
            dalvofen.FootprintData fp = part.footprint;
            if (fp != null) {
                ArrayList fps = fp.footprints;

                for(int n = 0; n < fps.size(); ++n) {
                    dalvofen.Footprint fps2 = (dalvofen.Footprint)fps.get(n);
                    ArrayList pads = fps2.pads;

                    for(int m = 0; m < pads.size(); ++m) {
                        dalvofen.PadStack ps = (dalvofen.PadStack)pads.get(m);
                        // hasThroughHoles is asked about the whole part, so either every pad of
                        // the part gets a drill hit or none does. The hole radius is half the pad
                        // stack's diameter.
                        if (ErrorReporter.hasThroughHoles(part)) {
                            common.CircleShape circle = new common.CircleShape();
                            circle.radius = ps.diameter / 2.0;
                            Point2D p = ErrorReporter.getPadLocation(part, ps);
                            circle.centerX = p.getX();
                            circle.centerY = p.getY();
                            if (!containsHole(padHoles, circle)) {
                                padHoles.add(circle);
                            }

                            if (!containsDiameter(arrDiameters, circle)) {
                                arrDiameters.add(circle);
                            }
                        }
                    }
                }
            }
        }

        for (Integer i : (Set<Integer>) this.board.traces.keySet()) {
            TraceGroup tl = (TraceGroup)this.board.traces.get(i);
            ArrayList slist = tl.tracks;

            for(int n = 0; n < slist.size(); ++n) {
                TraceNode tkt = (TraceNode)slist.get(n);
                Enumeration em = tkt.nodes();

                while (em.hasMoreElements()) {
                    TraceNode snd = (TraceNode)em.nextElement();
                    // Kind 2 nodes carry via data, and the hole takes the via's drill size rather
                    // than its pad diameter.
                    if (snd.kind == 2) {
                        common.CircleShape circle = new common.CircleShape();
                        circle.radius = snd.via.drill / 2.0;
                        circle.centerX = snd.x;
                        circle.centerY = snd.y;
                        if (!containsHole(padHoles, circle)) {
                            padHoles.add(circle);
                        }

                        if (!containsDiameter(arrDiameters, circle)) {
                            arrDiameters.add(circle);
                        }
                    }
                }
            }
        }

        String drillCmd = ("M48\n") + "METRIC,LZ\n";

        for(int n2 = 0; n2 < arrDiameters.size(); ++n2) {
            common.CircleShape circle = (common.CircleShape)arrDiameters.get(n2);
            double diameter = circle.radius * 2.0;
            String size = common.FileUtil.formatNumber(diameter / 1000.0, 3);
            drillCmd = drillCmd + "T" + Integer.toString(n2 + 1) + "C" + size + "\n";
        }

        drillCmd = drillCmd + "%\n";
        if (options != null) {
            this.collectApertures(options);
        }

        for(int n2 = 0; n2 < arrDiameters.size(); ++n2) {
            common.CircleShape circle = (common.CircleShape)arrDiameters.get(n2);
            drillCmd = drillCmd + "T" + Integer.toString(n2 + 1) + "\n";

            for(int n = 0; n < padHoles.size(); ++n) {
                common.CircleShape oh = (common.CircleShape)padHoles.get(n);
                if (oh.radius == circle.radius) {
                    drillCmd = drillCmd + formatCoord(oh.centerX, oh.centerY) + "\n";
                }
            }
        }

        this.writeFile("NCdrill_Plate.drl", drillCmd + "M30");
    }

    /**
     * Scans the library files in order, passing over those without pcbdrill.sym, and returns the
     * symbols of the first library whose pcbdrill.sym yields any. Any other exception stops the
     * scan. An empty result is reported to the user and returned as an empty list, never null.
     */
    static ArrayList loadDrillSymbols() {
        ArrayList drillSymbols = new ArrayList();

        try {
            ArrayList libs = common.FileUtil.getLibraryFiles();

            for(int i = 0; i < libs.size(); ++i) {
                String libFile = (String)libs.get(i);
                ZipFile zip = new ZipFile(libFile);
                ZipEntry entry = common.FileUtil.findEntry(zip, "SYMBOL/reserve/pcbdrill.sym");
                // The zip is closed right after the lookup and only the entry name is kept;
                // SymbolFile opens the library again by its path.
                zip.close();
                if (entry == null) {
                    continue;
                }
                ArrayList shapes = common.SymbolFile.listSymbolNames(libFile, entry.getName());

                for(int n = 0; n < shapes.size(); ++n) {
                    String shape = (String)shapes.get(n);
                    cytavel.ComponentSymbol symbol = common.SymbolFile.loadSymbol(libFile, entry.getName(), shape);
                    if (symbol != null) {
                        drillSymbols.add(symbol);
                    }
                }

                if (drillSymbols.size() > 0) {
                    return drillSymbols;
                }
            }
        } catch (Exception e) {
        }

        if (drillSymbols.size() <= 0) {
            JOptionPane.showMessageDialog(null, "Err ! Drill symbol library not found !");
        }

        return drillSymbols;
    }

    /**
     * Writes the top (7) or bottom (10) solder mask; any other layer number writes nothing. Pads
     * come from pad-stack layer 19 for the top and 24 for the bottom, each grown by twice the
     * expansion: 0.07 mm gives 70 per side, so a 1500 pad becomes 1640. Apertures are registered
     * with the same grown sizes that drawPad later asks for.
     */
    private void writeSolderMask(int layer, LayerOptions options) {
        double expansion = options.expansion * 1000.0;
        double expand2 = expansion * 2.0;
        int layer2 = layer;
        if (layer == 7 || layer == 10) {
            if (layer == 7) {
                layer2 = 19;
            } else {
                layer2 = 24;
            }

            // Clearing the table and lastDCode starts this file's D-codes at 10 and makes its
            // first select always written.
            this.apertures.clear();
            this.lastDCode = "null";
            if (options != null) {
                this.collectApertures(options);
            }

            this.collectLayerApertures(layer, options);
            this.collectLayerApertures(layer2, options);
            String head = this.buildHeader();
            String apps = this.buildApertureDefinitions();
            if (apps.length() > 0) {
                head = head + apps;
            } else {
                // With no apertures registered at all, a 1 mm circle is defined as D10, so the
                // file still defines an aperture.
                head = head + "%ADD10C,1.0*%\n";
            }

            String gerberString = head;
            if (options != null) {
                gerberString = head + this.drawLayers(options);
            }

            for (String refId : (Set<String>) this.board.footprints.keySet()) {
                try {
                    Object obj = this.board.footprints.get(refId);
                    // Each part is deep-copied so that the pad sizes can grow without changing the
                    // board; the catch passes over any part whose copy or drawing throws.
                    obj = common.FileUtil.deepCopy(obj);
                    welriren.Part part = (welriren.Part)obj;
                    dalvofen.FootprintData fp = part.footprint;
                    if (fp != null) {
                        ArrayList fps = fp.footprints;
                        for(int n = 0; n < fps.size(); ++n) {
                            dalvofen.Footprint fp2 = (dalvofen.Footprint)fps.get(n);
                            ArrayList pads = fp2.pads;
                            for(int m = 0; m < pads.size(); ++m) {
                                dalvofen.PadStack ps = (dalvofen.PadStack)pads.get(m);
                                if (ps.layers.containsKey(layer2)) {
                                    dalvofen.PadLayer pl = (dalvofen.PadLayer)ps.layers.get(layer2);
                                    if (pl != null) {
                                        pl.diameter = pl.diameter + expand2;
                                        pl.height = pl.height + expand2;
                                        pl.width = pl.width + expand2;
                                        gerberString = gerberString + this.drawPad(part, ps, pl);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception x) {
                }
            }

            // M02 ends the Gerber file.
            gerberString = gerberString + "M02*";
            if (layer == 7) {
                this.writeFile("SolderM_Top.gbr", gerberString);
            } else {
                this.writeFile("SolderM_Bot.gbr", gerberString);
            }
        }

    }

    /**
     * Paste mask counterpart of writeSolderMask, for the top (8) and bottom (11). The expansion is
     * negated, so 0.07 shrinks each pad size by 140 (1500 becomes 1360). Only footprints that
     * FileUtil.isSurfaceMount accepts contribute pads.
     */
    private void writePasteMask(int layer, LayerOptions options) {
        double expansion = -options.expansion * 1000.0;
        double expand2 = expansion * 2.0;
        int layer2 = layer;
        if (layer == 8 || layer == 11) {
            if (layer == 8) {
                layer2 = 19;
            } else {
                layer2 = 24;
            }

            this.apertures.clear();
            this.lastDCode = "null";
            if (options != null) {
                this.collectApertures(options);
            }

            this.collectInvertedApertures(layer2, options);
            this.collectInvertedApertures(layer, options);
            String head = this.buildHeader();
            String apps = this.buildApertureDefinitions();
            if (apps.length() > 0) {
                head = head + apps;
            } else {
                head = head + "%ADD10C,1.0*%\n";
            }

            String gerberString = head;
            if (options != null) {
                gerberString = head + this.drawLayers(options);
            }

            for (String refId : (Set<String>) this.board.footprints.keySet()) {
                try {
                    Object obj = this.board.footprints.get(refId);
                    obj = common.FileUtil.deepCopy(obj);
                    welriren.Part part = (welriren.Part)obj;
                    dalvofen.FootprintData fp = part.footprint;
                    if (fp != null && common.FileUtil.isSurfaceMount(fp)) {
                        ArrayList fps = fp.footprints;
                        for(int n = 0; n < fps.size(); ++n) {
                            dalvofen.Footprint fp2 = (dalvofen.Footprint)fps.get(n);
                            ArrayList pads = fp2.pads;
                            for(int m = 0; m < pads.size(); ++m) {
                                dalvofen.PadStack ps = (dalvofen.PadStack)pads.get(m);
                                if (ps.layers.containsKey(layer2)) {
                                    dalvofen.PadLayer pl = (dalvofen.PadLayer)ps.layers.get(layer2);
                                    if (pl != null) {
                                        pl.diameter = pl.diameter + expand2;
                                        pl.height = pl.height + expand2;
                                        pl.width = pl.width + expand2;
                                        gerberString = gerberString + this.drawPad(part, ps, pl);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception x) {
                }
            }

            gerberString = gerberString + "M02*";
            if (layer == 8) {
                this.writeFile("SMDPasteM_Top.gbr", gerberString);
            } else if (layer == 11) {
                this.writeFile("SMDPasteM_Bot.gbr", gerberString);
            }
        }

    }

    /**
     * Builds Excellon coordinate text. Each value is rounded with Math.rint, which sends halves to
     * the even neighbour, then given an explicit sign and left-padded with zeros to six digits;
     * longer numbers are kept whole. For example, (1500.4, -249.5) gives X+001500Y-000250.
     */
    private static String formatCoord(double x, double y) {
        String posX = "";
        String posY = "";
        int gx = (int)Math.rint(x);
        int gy = (int)Math.rint(y);
        String sign1 = "+";
        String sign2 = "+";
        posX = Integer.toString(gx);
        posY = Integer.toString(gy);
        if (posX.startsWith("-")) {
            sign1 = "-";
            posX = posX.substring(1);
        }

        if (posY.startsWith("-")) {
            sign2 = "-";
            posY = posY.substring(1);
        }

        int n;
        // The bound of 7 only caps the loop; padding stops as soon as the text has six digits.
        for(n = 0; n < 7 && posX.length() < 6; ++n) {
            posX = "0" + posX;
        }

        for(n = 0; n < 7 && posY.length() < 6; ++n) {
            posY = "0" + posY;
        }

        return "X" + sign1 + posX + "Y" + sign2 + posY;
    }

    /**
     * Writes the top (6) or bottom (9) silkscreen. Apertures are registered before the header is
     * built, from the chosen board extras and from each footprint's own layer 6 or 9 graphics.
     * Those graphics are then drawn with the footprint's placement. Reference text from footprint
     * layer 4 is added only for footprints on the matching side: side 0 with the top file, side 1
     * with the bottom file.
     */
    private void writeSilkscreen(int layer, LayerOptions options) {
        if (layer == 6 || layer == 9) {
            this.apertures.clear();
            this.lastDCode = "null";
            if (options != null) {
                this.collectApertures(options);
            }

            int layerId = layer;
            for (String refId : (Set<String>) this.board.footprints.keySet()) {
                welriren.Part part = (welriren.Part)this.board.footprints.get(refId);
                dalvofen.FootprintData fp = part.footprint;
                if (fp != null) {
                    Map layers = fp.layers;
                    common.Layer layerInfo = (common.Layer)layers.get(layerId);
                    if (layerInfo != null) {
                        this.drawAllLayerItems(layerInfo);
                    }
                }
            }

            String head = this.buildHeader();
            String apps = this.buildApertureDefinitions();
            if (apps.length() > 0) {
                head = head + apps;
            } else {
                head = head + "%ADD10C,1.0*%\n";
            }

            String gerberString = head;
            if (options != null) {
                gerberString = head + this.drawLayers(options);
            }

            for (String refId : (Set<String>) this.board.footprints.keySet()) {
                welriren.Part part = (welriren.Part)this.board.footprints.get(refId);
                dalvofen.FootprintData fp = part.footprint;
                if (fp != null) {
                    common.Layer silkLayer = (common.Layer)fp.layers.get(layer);
                    if (silkLayer != null) {
                        gerberString = gerberString + this.drawFootprintLayer(fp, silkLayer);
                    }

                    if (fp.side == 0 && layer == 6 || fp.side == 1 && layer == 9) {
                        common.Layer textLayer = (common.Layer)fp.layers.get(4);
                        if (textLayer != null) {
                            gerberString = gerberString + this.drawFootprintText(fp);
                        }
                    }
                }
            }

            gerberString = gerberString + "M02*";
            if (layer == 6) {
                this.writeFile("SilkTop.gbr", gerberString);
            } else if (layer == 9) {
                this.writeFile("SilkBottom.gbr", gerberString);
            }
        }

    }

    /**
     * The path is joined with the file separator, with the folder taken from the read-only field.
     */
    private void writeFile(String name, String buffbuff) {
        String path = this.dirField.getText();
        path = path + java.io.File.separator + name;
        common.FileUtil.writeText(path, buffbuff);
    }

    /**
     * Reads GerberSetting.dat from the folder projectDir/projectName and applies each name:values
     * line to the panel of that name. When the joined text is empty, applyDefaults runs instead;
     * otherwise panels with no line keep the values their LayerOptions started with. Lines without
     * a colon or starting with one are ignored, as are names that match no panel. For example, NC
     * drill:true,false,false,false,false,true,true,100.0,0.0 goes to loadDrillSetting.
     */
    private void loadSettings() {
        String dir = this.projectDir;
        dir = dir + java.io.File.separator + this.projectName;
        String data = String.join("\n", common.FileUtil.readLines(dir, "GerberSetting.dat"));
        if (data.length() == 0) {
            this.applyDefaults();
        } else {
            String[] lines = data.split("\n");

            for(int i = 0; i < lines.length; ++i) {
                String line = lines[i];
                // indexOf finds the first colon, so a name cannot contain one.
                int pos = line.indexOf(":");
                if (pos > 0) {
                    String layerName = line.substring(0, pos);
                    String setts = line.substring(pos + 1);
                    if (!layerName.equalsIgnoreCase(common.FileUtil.layerName(6))
                            && !layerName.equalsIgnoreCase(common.FileUtil.layerName(9))
                            && !layerName.equalsIgnoreCase(common.FileUtil.layerName(7))
                            && !layerName.equalsIgnoreCase(common.FileUtil.layerName(10))
                            && !layerName.equalsIgnoreCase(common.FileUtil.layerName(8))
                            && !layerName.equalsIgnoreCase(common.FileUtil.layerName(11))) {
                        if (layerName.equalsIgnoreCase("NC drill")) {
                            this.loadDrillSetting(layerName, setts);
                        } else if (layerName.startsWith("Conductor")) {
                            this.loadConductorSetting(layerName, setts);
                        }
                    } else {
                        this.loadLayerSetting(layerName, setts);
                    }
                }
            }

        }
    }

    /**
     * Registers round apertures for a Layer's strokes without drawing anything. Outlined paths
     * register by their getLayer width and each arc by its getLayer width. Circles register by
     * their layer value when outlined, or by their diameter when filled. Filled paths and texts
     * register nothing; text is written as regions, which use no aperture.
     */
    private void drawAllLayerItems(common.Layer layer) {
        if (layer != null) {
            int i;
            if (layer.paths.size() > 0) {
                for(i = 0; i < layer.paths.size(); ++i) {
                    common.PathItem path = (common.PathItem)layer.paths.get(i);
                    if (!path.filled) {
                        this.addAperture(path.getLayer(), 0.0, 0.0, 0);
                    }
                }
            }

            if (layer.arcs.size() > 0) {
                for(i = 0; i < layer.arcs.size(); ++i) {
                    common.ArcShape arc = (common.ArcShape)layer.arcs.get(i);
                    this.addAperture(arc.getLayer(), 0.0, 0.0, 0);
                }
            }

            if (layer.circles.size() > 0) {
                for(i = 0; i < layer.circles.size(); ++i) {
                    common.CircleShape circle = (common.CircleShape)layer.circles.get(i);
                    if (!circle.filled) {
                        this.addAperture((double)circle.layer, 0.0, 0.0, 0);
                    } else {
                        this.addAperture(circle.radius * 2.0, 0.0, 0.0, 0);
                    }
                }
            }
        }

    }

    /**
     * Appends one aperture unless one of the same shape and size is already in the table. Shape 0
     * is a circle of diameter value1; shapes 1 and 4 store value2 as the width and value3 as the
     * height. Any other shape adds nothing. For example, adding a 200 circle twice leaves one
     * entry, so later D-code numbers do not shift.
     */
    private void addAperture(double value1, double value2, double value3, int shape) {
        int i = 0;
        Aperture app = new Aperture();
        if (shape == 0) {
            if (!this.hasAperture(value1, 0.0, 0.0, 0)) {
                app.type = 0;
                app.diameter = value1;
                ++i;
            }
        } else if (shape == 1) {
            if (!this.hasAperture(0.0, value2, value3, 1)) {
                app.type = 1;
                app.width = value2;
                app.height = value3;
                ++i;
            }
        } else if (shape == 4 && !this.hasAperture(0.0, value2, value3, 4)) {
            app.type = 4;
            app.width = value2;
            app.height = value3;
            ++i;
        }

        int m = 0;

        // A second scan over the table; any match found here also blocks the append.
        for(int n = 0; n < this.apertures.size(); ++n) {
            Aperture ap = (Aperture)this.apertures.get(n);
            if (ap.type == app.type) {
                if (app.type == 0 && app.diameter == ap.diameter) {
                    ++m;
                } else if (app.type == 1 && app.width == ap.width && app.height == ap.height) {
                    ++m;
                } else if (app.type == 4 && app.width == ap.width && app.height == ap.height) {
                    ++m;
                }
            }
        }

        if (m == 0 && i == 1) {
            this.apertures.add(app);
        }

    }

    /**
     * Registers the apertures for the extras that drawLayers draws with the same options: the
     * strokes of copper map layers 12 to 15 and the board outline's width. Each output calls it
     * after clearing the table and before buildApertureDefinitions.
     */
    private void collectApertures(LayerOptions options) {
        if (options.layer12 && this.board.copperMap.containsKey(12)) {
            this.drawAllLayerItems((common.Layer)this.board.copperMap.get(12));
        }

        if (options.layer13 && this.board.copperMap.containsKey(13)) {
            this.drawAllLayerItems((common.Layer)this.board.copperMap.get(13));
        }

        if (options.layer14 && this.board.copperMap.containsKey(14)) {
            this.drawAllLayerItems((common.Layer)this.board.copperMap.get(14));
        }

        if (options.layer15 && this.board.copperMap.containsKey(15)) {
            this.drawAllLayerItems((common.Layer)this.board.copperMap.get(15));
        }

        if (options.enabled && this.board.board.outline != null) {
            this.addAperture((double)this.board.board.outline.getLayer(), 0.0, 0.0, 0);
        }

    }

    /**
     * Registers solder mask apertures for layer 7 (top) or 10 (bottom); other values add nothing.
     * Parts are deep-copied so that growing pad sizes by twice the expansion leaves the board
     * unchanged, and a failing copy skips that part. Layer 10 turns into id 24, while 7 keeps its
     * number for the graphics lookup and uses 19 for pads.
     */
    private void collectLayerApertures(int layer, LayerOptions options) {
        double expansion = options.expansion * 1000.0;
        double expand2 = expansion * 2.0;
        int layerId = layer;
        if (layer == 7 || layer == 10) {
            if (layer != 7) {
                layerId = 24;
            }

            for (String refId : (Set<String>) this.board.footprints.keySet()) {
                try {
                    Object obj = this.board.footprints.get(refId);
                    obj = common.FileUtil.deepCopy(obj);
                    welriren.Part part = (welriren.Part)obj;
                    dalvofen.FootprintData fp = part.footprint;
                    if (fp != null) {
                        // Footprints that carry their own layer 19 graphics register apertures
                        // from those graphics. All other footprints register from the pad of each
                        // pad stack on this side (19 top, 24 bottom), grown by the expansion.
                        if (fp.layers.containsKey(19)) {
                            common.Layer layerInfo = (common.Layer)fp.layers.get(layerId);
                            if (layerInfo != null) {
                                this.drawAllLayerItems(layerInfo);
                            }
                        } else {
                            ArrayList fps = fp.footprints;

                            for(int n = 0; n < fps.size(); ++n) {
                                dalvofen.Footprint fp2 = (dalvofen.Footprint)fps.get(n);
                                ArrayList pads = fp2.pads;

                                for(int m = 0; m < pads.size(); ++m) {
                                    dalvofen.PadStack ps = (dalvofen.PadStack)pads.get(m);
                                    if (ps.layers.containsKey(layerId == 24 ? 24 : 19)) {
                                        dalvofen.PadLayer pl = (dalvofen.PadLayer)ps.layers.get(layerId == 24 ? 24 : 19);
                                        if (pl != null) {
                                            pl.diameter = pl.diameter + expand2;
                                            pl.height = pl.height + expand2;
                                            pl.width = pl.width + expand2;
                                            this.addAperture(pl.diameter, pl.height, pl.width, pl.shape);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception x) {
                }
            }
        }
    }

    /**
     * Paste mask version of collectLayerApertures. The expansion is negated so pads shrink, only
     * footprints that FileUtil.isSurfaceMount accepts are used, and layers 7, 8, 10 and 11 are
     * accepted. 7 and 8 keep their number for the graphics lookup and use 19 for pads, while 10
     * and 11 map to 24. A footprint with layer 19 graphics registers from fp.layers at that id
     * instead of from its pads.
     */
    private void collectInvertedApertures(int layer, LayerOptions options) {
        double expansion = -options.expansion * 1000.0;
        double expand2 = expansion * 2.0;
        int layerId = layer;
        if (layer == 8 || layer == 11 || layer == 7 || layer == 10) {
            if (layer != 8 && layer != 7) {
                layerId = 24;
            }

            for (String refId : (Set<String>) this.board.footprints.keySet()) {
                try {
                    Object obj = this.board.footprints.get(refId);
                    obj = common.FileUtil.deepCopy(obj);
                    welriren.Part part = (welriren.Part)obj;
                    dalvofen.FootprintData fp = part.footprint;
                    if (fp != null && common.FileUtil.isSurfaceMount(fp)) {
                        if (fp.layers.containsKey(19)) {
                            common.Layer layerInfo = (common.Layer)fp.layers.get(layerId);
                            if (layerInfo != null) {
                                this.drawAllLayerItems(layerInfo);
                            }
                        } else {
                            ArrayList fps = fp.footprints;

                            for(int n = 0; n < fps.size(); ++n) {
                                dalvofen.Footprint fp2 = (dalvofen.Footprint)fps.get(n);
                                ArrayList pads = fp2.pads;

                                for(int m = 0; m < pads.size(); ++m) {
                                    dalvofen.PadStack ps = (dalvofen.PadStack)pads.get(m);
                                    if (ps.layers.containsKey(layerId == 24 ? 24 : 19)) {
                                        dalvofen.PadLayer pl = (dalvofen.PadLayer)ps.layers.get(layerId == 24 ? 24 : 19);
                                        if (pl != null) {
                                            pl.diameter = pl.diameter + expand2;
                                            pl.height = pl.height + expand2;
                                            pl.width = pl.width + expand2;
                                            this.addAperture(pl.diameter, pl.height, pl.width, pl.shape);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception x) {
                }
            }
        }
    }

    /**
     * Registers the apertures a copper layer needs. Each pad-stack entry at toLayerId(layer, 3)
     * registers by diameter, height, width and shape. Then, for trace nodes whose layer equals
     * toLayerId(layer, 1), it registers a round aperture for each via's diameter and one for each
     * node's width. hasAperture keeps each size once. exportAll calls this for the panel's layer
     * and for 2 before collectApertures.
     */
    final void collectDrillApertures(int layer) {
        int layerId = common.FileUtil.toLayerId(layer, 3);

        int n;
        for (String refId : (Set<String>) this.board.footprints.keySet()) {
            welriren.Part part = (welriren.Part)this.board.footprints.get(refId);
            dalvofen.FootprintData fp = part.footprint;
            if (fp != null) {
                ArrayList fps = fp.footprints;

                for(n = 0; n < fps.size(); ++n) {
                    dalvofen.Footprint fp2 = (dalvofen.Footprint)fps.get(n);
                    ArrayList pads = fp2.pads;

                    for(int m = 0; m < pads.size(); ++m) {
                        dalvofen.PadStack ps = (dalvofen.PadStack)pads.get(m);
                        if (ps.layers.containsKey(layerId)) {
                            dalvofen.PadLayer pl = (dalvofen.PadLayer)ps.layers.get(layerId);
                            this.addAperture(pl.diameter, pl.height, pl.width, pl.shape);
                        }
                    }
                }
            }
        }

        layerId = common.FileUtil.toLayerId(layer, 1);

        for (Integer i : (Set<Integer>) this.board.traces.keySet()) {
            TraceGroup tl = (TraceGroup)this.board.traces.get(i);
            ArrayList slist = tl.tracks;

            for(n = 0; n < slist.size(); ++n) {
                TraceNode tkt = (TraceNode)slist.get(n);
                Enumeration em = tkt.nodes();

                while (em.hasMoreElements()) {
                    TraceNode snd = (TraceNode)em.nextElement();
                    if (snd.layer == layerId) {
                        Aperture app;
                        if (snd.kind == 2 && !this.hasAperture(snd.via.diameter, 0.0, 0.0, 0)) {
                            app = new Aperture();
                            app.type = 0;
                            app.diameter = snd.via.diameter;
                            this.apertures.add(app);
                        }

                        double ww = snd.width;
                        if (!this.hasAperture(ww, 0.0, 0.0, 0)) {
                            app = new Aperture();
                            app.type = 0;
                            app.diameter = ww;
                            this.apertures.add(app);
                        }
                    }
                }
            }
        }

    }

    /**
     * The int cast drops the fraction toward zero: 1499.9 gives 1499 and -2.5 gives -2, and values
     * outside the int range clamp to its limits. Under the 3.3 format, the result reads as
     * thousandths of a millimetre.
     */
    private static String toIntString(double val) {
        int x = (int)val;
        return Integer.toString(x);
    }

    /**
     * Turns the table into %AD lines in table order, numbering entry i as D(i+10) to match
     * findApertureCode. Sizes are divided by 1000 and formatted with three digits, so a 200 circle
     * becomes a C definition of 0.2 mm. Types 1 and 4 both become R definitions of width X height.
     * Entries of other types write no line but still take their number, so later numbers stay
     * aligned with the table.
     */
    final String buildApertureDefinitions() {
        String app = "";

        for(int i = 0; i < this.apertures.size(); ++i) {
            Aperture aper = (Aperture)this.apertures.get(i);
            String def;
            if (aper.type == 0) {
                def = ("%ADD" + Integer.toString(i + 10) + "C," + common.FileUtil.formatNumber(aper.diameter / 1000.0, 3)) + "*%\n";
            } else if (aper.type == 1) {
                def = ("%ADD" + Integer.toString(i + 10) + "R," + common.FileUtil.formatNumber(aper.width / 1000.0, 3) + "X" + common.FileUtil.formatNumber(aper.height / 1000.0, 3)) + "*%\n";
            } else if (aper.type == 4) {
                def = ("%ADD" + Integer.toString(i + 10) + "R," + common.FileUtil.formatNumber(aper.width / 1000.0, 3) + "X" + common.FileUtil.formatNumber(aper.height / 1000.0, 3)) + "*%\n";
            } else {
                def = "";
            }

            app = app + def;
        }

        return app;
    }

    /**
     * Returns the select command for the first table entry that matches. It returns an empty
     * string when nothing matches or when the match is the select written last. A circle entry
     * matches when its diameter equals value1, whatever shape is asked for; for shape 1 or 4, an
     * entry also matches when its width and height equal value2 and value3. For example, with
     * [C200, C500], asking for 500 gives G54D11*, and asking again right away gives nothing.
     */
    final String findApertureCode(double value1, double value2, double value3, int shape) {
        String code = "";

        for(int i = 0; i < this.apertures.size(); ++i) {
            Aperture app = (Aperture)this.apertures.get(i);
            int same = 0;
            if (app.type == 0 && app.diameter == value1) {
                ++same;
            } else if (shape == 1 && app.width == value2 && app.height == value3) {
                ++same;
            } else if (shape == 4 && app.width == value2 && app.height == value3) {
                ++same;
            }

            if (same > 0) {
                String dcode = "G54D" + Integer.toString(i + 10) + "*\n";
                if (dcode.equals(this.lastDCode)) {
                    return "";
                }

                this.lastDCode = dcode;
                code = dcode;
                break;
            }
        }

        return code;
    }

    /**
     * Uses exact double equality on the radius and centre, so holes that differ only by rounding
     * count as different.
     */
    private static boolean containsHole(ArrayList arr, common.CircleShape circle) {
        for(int i = 0; i < arr.size(); ++i) {
            common.CircleShape oh = (common.CircleShape)arr.get(i);
            if (oh.radius == circle.radius && oh.centerX == circle.centerX && oh.centerY == circle.centerY) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any entry has the same radius, whatever its centre; used to keep one tool or one
     * table row per size.
     */
    private static boolean containsDiameter(ArrayList arr, common.CircleShape circle) {
        for(int i = 0; i < arr.size(); ++i) {
            common.CircleShape oh = (common.CircleShape)arr.get(i);
            if (oh.radius == circle.radius) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike findApertureCode, this requires the entry's type to equal the requested shape before
     * any sizes are compared.
     */
    private boolean hasAperture(double value1, double value2, double value3, int shape) {
        for(int i = 0; i < this.apertures.size(); ++i) {
            Aperture app = (Aperture)this.apertures.get(i);
            if (app.type == shape) {
                if (shape == 0) {
                    if (app.diameter == value1) {
                        return true;
                    }
                } else if (shape == 1) {
                    if (app.width == value2 && app.height == value3) {
                        return true;
                    }
                } else if (shape == 4 && app.width == value2 && app.height == value3) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes every output in three passes. First comes each silkscreen or mask panel's file. Then,
     * for each drill panel, a drill chart plus the plated and non-plated Excellon files. Last
     * comes each conductor panel's copper file, followed by a Completed dialog. Every Gerber file
     * starts by clearing the shared aperture table and lastDCode, so D-codes are numbered afresh
     * per file.
     */
    static void exportAll(GerberExporter exporter) {
        for (int i = 0; i < exporter.layerPanels.size(); i++) {
            LayerPanel panel = (LayerPanel) exporter.layerPanels.get(i);
            String name = panel.getLayerName();
            if (name.equalsIgnoreCase(common.FileUtil.layerName(6))) {
                exporter.writeSilkscreen(6, panel.options);
            } else if (name.equalsIgnoreCase(common.FileUtil.layerName(9))) {
                exporter.writeSilkscreen(9, panel.options);
            } else if (name.equalsIgnoreCase(common.FileUtil.layerName(7))) {
                exporter.writeSolderMask(7, panel.options);
            } else if (name.equalsIgnoreCase(common.FileUtil.layerName(10))) {
                exporter.writeSolderMask(10, panel.options);
            } else if (name.equalsIgnoreCase(common.FileUtil.layerName(8))) {
                exporter.writePasteMask(8, panel.options);
            } else if (name.equalsIgnoreCase(common.FileUtil.layerName(11))) {
                exporter.writePasteMask(11, panel.options);
            }
        }

        for (int i = 0; i < exporter.drillPanels.size(); i++) {
            DrillPanel drillPanel = (DrillPanel) exporter.drillPanels.get(i);
            LayerOptions options = drillPanel.options;
            ArrayList symbols = loadDrillSymbols();
            ArrayList platedGroups = new ArrayList();
            ArrayList nonPlatedGroups = new ArrayList();
            ArrayList diameters = new ArrayList();
            ArrayList platedHoles = new ArrayList();
            ArrayList nonPlatedHoles = new ArrayList();
            // The freshly loaded list is scaled once here and then consumed from its front as each
            // size receives a symbol.
            scaleSymbols(symbols, 8.0);
            // Plated holes are gathered the same way as in writePlatedDrill, from through-hole
            // pads and from vias.
            if (options.plated) {
                for (String refId : (Set<String>) exporter.board.footprints.keySet()) {
                    welriren.Part part = (welriren.Part) exporter.board.footprints.get(refId);
                    dalvofen.FootprintData fp = part.footprint;
                    if (fp != null) {
                        ArrayList fps = fp.footprints;
                        for (int n = 0; n < fps.size(); n++) {
                            ArrayList pads = ((dalvofen.Footprint) fps.get(n)).pads;
                            for (int m = 0; m < pads.size(); m++) {
                                dalvofen.PadStack ps = (dalvofen.PadStack) pads.get(m);
                                if (ErrorReporter.hasThroughHoles(part)) {
                                    common.CircleShape circle = new common.CircleShape();
                                    circle.radius = ps.diameter / 2.0;
                                    Point2D p = ErrorReporter.getPadLocation(part, ps);
                                    circle.centerX = p.getX();
                                    circle.centerY = p.getY();
                                    if (!containsHole(platedHoles, circle)) {
                                        platedHoles.add(circle);
                                    }
                                    if (!containsDiameter(diameters, circle)) {
                                        diameters.add(circle);
                                    }
                                }
                            }
                        }
                    }
                }

                for (Integer layerKey : (Set<Integer>) exporter.board.traces.keySet()) {
                    TraceGroup tl = (TraceGroup) exporter.board.traces.get(layerKey);
                    ArrayList tracks = tl.tracks;
                    for (int n = 0; n < tracks.size(); n++) {
                        Enumeration em = ((TraceNode) tracks.get(n)).nodes();
                        while (em.hasMoreElements()) {
                            TraceNode node = (TraceNode) em.nextElement();
                            if (node.kind == 2) {
                                common.CircleShape circle = new common.CircleShape();
                                circle.radius = node.via.drill / 2.0;
                                circle.centerX = node.x;
                                circle.centerY = node.y;
                                if (!containsHole(platedHoles, circle)) {
                                    platedHoles.add(circle);
                                }
                                if (!containsDiameter(diameters, circle)) {
                                    diameters.add(circle);
                                }
                            }
                        }
                    }
                }
            }

            if (options.nonPlated) {
                for (int n = 0; n < exporter.board.board.holes.size(); n++) {
                    Hole hole = (Hole) exporter.board.board.holes.get(n);
                    common.CircleShape circle = new common.CircleShape();
                    circle.setCenter(hole.x, hole.y);
                    circle.setRadius(hole.radius);
                    common.CircleShape copy = new common.CircleShape();
                    copy.centerX = circle.centerX;
                    copy.centerY = circle.centerY;
                    copy.radius = circle.radius;
                    // diameters is shared by plated and non-plated holes, so each size appears in
                    // it once across both.
                    if (!containsDiameter(diameters, copy)) {
                        diameters.add(copy);
                    }
                    if (!containsHole(nonPlatedHoles, circle)) {
                        nonPlatedHoles.add(circle);
                    }
                }
            }

            // Each size that has plated holes takes the next unused symbol from the front of the
            // list. Grouped holes are removed from platedHoles, and m-- revisits the index they
            // vacate. For example, sizes 800 and 1000 with three 800 holes and one 1000 hole, and
            // symbols s0, s1 and s2, give s0 to the 800 group and s1 to the 1000 group, leaving s2
            // for the non-plated pass.
            for (int n = 0; n < diameters.size(); n++) {
                common.CircleShape size = (common.CircleShape) diameters.get(n);
                // When the symbols run out, a message is shown and assignment stops; the remaining
                // sizes get no group.
                if (symbols.size() <= 0) {
                    JOptionPane.showMessageDialog(null, "Err ! Too many drill size, insufficient drill symbols");
                    break;
                }
                try {
                    cytavel.ComponentSymbol symbol = (cytavel.ComponentSymbol) symbols.get(0);
                    int count = 0;
                    DrillGroup group = new DrillGroup();
                    group.symbol = symbol;
                    group.diameter = size.radius * 2.0;
                    for (int m = 0; m < platedHoles.size(); m++) {
                        common.CircleShape hole = (common.CircleShape) platedHoles.get(m);
                        if (size.radius == hole.radius) {
                            group.holes.add(hole);
                            count++;
                            platedHoles.remove(m--);
                        }
                    }
                    if (count > 0) {
                        platedGroups.add(group);
                        symbols.remove(0);
                    }
                } catch (Exception e) {
                }
            }

            for (int n = 0; n < diameters.size(); n++) {
                common.CircleShape size = (common.CircleShape) diameters.get(n);
                if (symbols.size() <= 0) {
                    JOptionPane.showMessageDialog(null, "Err ! Too many drill size, insufficient drill symbols");
                    break;
                }
                try {
                    cytavel.ComponentSymbol symbol = (cytavel.ComponentSymbol) symbols.get(0);
                    // Here the symbol must be of kind 3, the only kind drawSymbol draws; otherwise
                    // the size is passed over and the symbol stays at the front.
                    if (symbol.kind == 3) {
                        int count = 0;
                        DrillGroup group = new DrillGroup();
                        group.symbol = symbol;
                        group.diameter = size.radius * 2.0;
                        for (int m = 0; m < nonPlatedHoles.size(); m++) {
                            common.CircleShape hole = (common.CircleShape) nonPlatedHoles.get(m);
                            if (size.radius == hole.radius) {
                                group.holes.add(hole);
                                count++;
                                nonPlatedHoles.remove(m--);
                            }
                        }
                        if (count > 0) {
                            symbols.remove(0);
                            nonPlatedGroups.add(group);
                        }
                    }
                } catch (Exception e) {
                }
            }

            exporter.apertures.clear();
            exporter.lastDCode = "null";
            // The chart registers a single 100 round aperture, 0.1 mm, as D10 and selects it once
            // before drawing.
            exporter.addAperture(100.0, 0.0, 0.0, 0);
            String data = "G04 " + common.AppInfo.programName + "   (All unit in mm)*\n";
            data = data + "G04 NC drill report*\n";
            data = data + exporter.buildHeader();
            data = data + exporter.buildApertureDefinitions();
            data = data + exporter.findApertureCode(100.0, 0.0, 0.0, 0);
            if (options != null) {
                data = data + exporter.drawLayers(options);
            }
            data = data + exporter.drawDrillHits(platedGroups);
            data = data + exporter.drawDrillHits(nonPlatedGroups);
            // The plated table sits at x 0 and the non-plated one at x 28000, both at drillChartY.
            // Each spans 27000 from its x minus 1500, so the two sit side by side with a 1000 gap.
            data = data + exporter.drawDrillTable("Plated", platedGroups, 0.0, exporter.drillChartY);
            data = data + exporter.drawDrillTable("Non-plated", nonPlatedGroups, 28000.0, exporter.drillChartY);
            exporter.writeFile("NCdrillChart.gbr", data + "M02*");
            exporter.writePlatedDrill(drillPanel.options);
            exporter.writeNonPlatedDrill(drillPanel.options);
        }

        for (int i = 0; i < exporter.conductorPanels.size(); i++) {
            ConductorPanel panel = (ConductorPanel) exporter.conductorPanels.get(i);
            // Maps the panel name to an export layer: Conductor Top is 0, Conductor Bottom is 1,
            // and Conductor Inner followed by two characters is that number plus 2. For example,
            // Conductor Inner 3 gives " 3", trimmed to 3, so layer 5, the title Inner3 Conductor
            // and the file ConductInner3.gbr. A name that fits none of these keeps -1 and writes
            // nothing.
            int layer = -1;
            String name = panel.getLayerName();
            if (name.equalsIgnoreCase("Conductor Top")) {
                layer = 0;
            } else if (name.equalsIgnoreCase("Conductor Bottom")) {
                layer = 1;
            } else if (name.startsWith("Conductor Inner")) {
                String number = name.substring(15, 17);
                if (number.startsWith(" ")) {
                    number = number.substring(1);
                }
                layer = Integer.parseInt(number) + 2;
            }

            if (layer >= 0) {
                LayerOptions options = panel.options;
                exporter.apertures.clear();
                exporter.lastDCode = "null";
                int innerIndex = -1;
                String title;
                if (layer == 0) {
                    title = "Top Conductor";
                } else if (layer == 1) {
                    title = "Bottom Conductor";
                } else {
                    innerIndex = layer - 2;
                    title = "Inner" + Integer.toString(innerIndex) + " Conductor";
                }

                String data = "G04 " + common.AppInfo.programName + "   (All unit in mm)\n";
                data = data + "G04 " + title + "*\n";
                data = data + exporter.buildHeader();
                // Apertures for this layer's pads and traces, and for layer 2, are registered
                // before the definitions are built; the draws below select from them.
                exporter.collectDrillApertures(layer);
                exporter.collectDrillApertures(2);
                if (options != null) {
                    exporter.collectApertures(options);
                }

                String apps = exporter.buildApertureDefinitions();
                if (apps.length() > 0) {
                    data = data + apps;
                } else {
                    data = data + "%ADD10C,1.0*%\n";
                }

                if (options != null) {
                    data = data + exporter.drawLayers(options);
                }

                // Inner layers, numbered above 2, also get the pads and vias of layer 2 in
                // addition to their own.
                if (options.pads) {
                    if (layer > 2) {
                        data = data + exporter.drawPads(2);
                    }
                    data = data + exporter.drawPads(layer);
                }

                if (options.vias) {
                    if (layer > 2) {
                        data = data + exporter.drawViaPads(2);
                    }
                    data = data + exporter.drawViaPads(layer);
                }

                if (options.regions) {
                    data = data + exporter.drawRegions(layer);
                }

                // Trace segments are written last, after the optional pads, vias and regions.
                data = data + exporter.drawPadsByLayer(layer);
                data = data + "M02*";
                if (layer == 0) {
                    exporter.writeFile("ConductTop.gbr", data);
                } else if (layer == 1) {
                    exporter.writeFile("ConductBottom.gbr", data);
                } else {
                    exporter.writeFile("ConductInner" + Integer.toString(innerIndex) + ".gbr", data);
                }
            }
        }

        JOptionPane.showMessageDialog(new JFrame(), "Completed !");
    }

    /**
     * Builds the saved line for the NC drill panel, in the nine-field order that loadDrillSetting
     * reads, for example NC drill:true,false,false,false,false,true,true,100.0,0.0. Any other
     * panel name gives an empty string.
     */
    static String drillSettingLine(GerberExporter exporter, DrillPanel panel, LayerOptions options) {
        String name = panel.getLayerName();
        if (name.equalsIgnoreCase("NC drill")) {
            return "NC drill:" + Boolean.toString(options.enabled) + ","
                    + Boolean.toString(options.layer12) + "," + Boolean.toString(options.layer13) + ","
                    + Boolean.toString(options.layer14) + "," + Boolean.toString(options.layer15) + ","
                    + Boolean.toString(options.plated) + "," + Boolean.toString(options.nonPlated) + ","
                    + Double.toString(options.chartX) + "," + Double.toString(options.chartY);
        }
        return "";
    }

    /**
     * Silkscreen panels save five fields, while solder and paste mask panels add the expansion as
     * a sixth. Names that are neither give an empty string. The name is written as the panel holds
     * it, and loadSettings compares it ignoring case.
     */
    static String layerSettingLine(GerberExporter exporter, LayerPanel panel, LayerOptions options) {
        String name = panel.getLayerName();
        String silkTop = common.FileUtil.layerName(6);
        String silkBottom = common.FileUtil.layerName(9);
        String solderTop = common.FileUtil.layerName(7);
        String solderBottom = common.FileUtil.layerName(10);
        String pasteTop = common.FileUtil.layerName(8);
        String pasteBottom = common.FileUtil.layerName(11);
        if (!name.equalsIgnoreCase(silkTop) && !name.equalsIgnoreCase(silkBottom)) {
            if (!name.equalsIgnoreCase(solderTop) && !name.equalsIgnoreCase(solderBottom)
                    && !name.equalsIgnoreCase(pasteTop) && !name.equalsIgnoreCase(pasteBottom)) {
                return "";
            }
            return name + ":" + Boolean.toString(options.enabled) + "," + Boolean.toString(options.layer12) + ","
                    + Boolean.toString(options.layer13) + "," + Boolean.toString(options.layer14) + ","
                    + Boolean.toString(options.layer15) + "," + Double.toString(options.expansion);
        }
        return name + ":" + Boolean.toString(options.enabled) + "," + Boolean.toString(options.layer12) + ","
                + Boolean.toString(options.layer13) + "," + Boolean.toString(options.layer14) + ","
                + Boolean.toString(options.layer15);
    }

    /**
     * Eight fields in the order loadConductorSetting reads them; the panel name, which starts with
     * Conductor, routes the line back there on load.
     */
    static String conductorSettingLine(GerberExporter exporter, ConductorPanel panel, LayerOptions options) {
        String name = panel.getLayerName();
        return name + ":" + Boolean.toString(options.enabled) + "," + Boolean.toString(options.layer12) + ","
                + Boolean.toString(options.layer13) + "," + Boolean.toString(options.layer14) + ","
                + Boolean.toString(options.layer15) + "," + Boolean.toString(options.regions) + ","
                + Boolean.toString(options.pads) + "," + Boolean.toString(options.vias);
    }

    /**
     * Shows and refreshes each panel whose name matches the selected entry, ignoring case, and
     * hides every other panel. All panels share the bounds (185, 50, 375, 260), so this swaps
     * which editor fills that area.
     */
    static void showLayerPanel(GerberExporter exporter, String layerName) {
        for (int i = 0; i < exporter.layerPanels.size(); i++) {
            LayerPanel panel = (LayerPanel) exporter.layerPanels.get(i);
            if (panel.getLayerName().equalsIgnoreCase(layerName)) {
                panel.setVisible(true);
                panel.refresh();
            } else {
                panel.setVisible(false);
            }
        }

        for (int i = 0; i < exporter.drillPanels.size(); i++) {
            DrillPanel panel = (DrillPanel) exporter.drillPanels.get(i);
            if (panel.getLayerName().equalsIgnoreCase(layerName)) {
                panel.setVisible(true);
                panel.refresh();
            } else {
                panel.setVisible(false);
            }
        }

        for (int i = 0; i < exporter.conductorPanels.size(); i++) {
            ConductorPanel panel = (ConductorPanel) exporter.conductorPanels.get(i);
            if (panel.getLayerName().equalsIgnoreCase(layerName)) {
                panel.setVisible(true);
                panel.refresh();
            } else {
                panel.setVisible(false);
            }
        }

        exporter.repaint();
    }

    /**
     * Sets an initial content size of 694 by 266 through GroupLayout gaps and packs the frame;
     * initForm then replaces this layout.
     */
    private void initComponent() {
        // 2 is JFrame.DISPOSE_ON_CLOSE, so closing this window leaves the program running.
        setDefaultCloseOperation(2);
        setName("Form");
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 694, 32767));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 266, 32767));
        pack();
    }

    /**
     * JFrame forwards setLayout and add to its content pane, so this switches to absolute
     * positioning and every control needs explicit bounds. The directory row sits at the top, the
     * list on the left, the option panels from buildLayerList to its right, and the buttons along
     * y 320.
     */
    private void initForm(){
        this.setLayout(null);

        this.add(this.dirLabel);
        this.add(this.dirField);
        this.add(this.layerList);
        this.add(this.defaultButton);
        this.add(this.exportAllButton);
        this.add(this.saveSetupButton);

        this.dirLabel.setBounds(5, 10, 70, 23);
        this.saveSetupButton.setBounds(350, 10, 100, 26);
        this.dirField.setBounds(60, 10, 280, 23);
        this.layerList.setBounds(5, 50, 160, 260);
        this.defaultButton.setBounds(480, 320, 80, 23);
        this.exportAllButton.setBounds(85, 320, 80, 23);
    }
}
