/*
 * Edits the pad shapes of a footprint on a deep copy in a modal dialog and previews the result.
 * The constructor copies the footprint and builds the layer colour list. It also builds one row of
 * fields per layer and the display-layer combo, then fills the rows from the first pad. Row
 * listeners call updatePadFromRow, which writes the entered values into that first pad, rebuilds
 * it, replicates the footprint and repaints the preview. On OK, copyFootprint puts the edited
 * first pad onto every pad of the source footprint, and the rows list, layerColors and both
 * footprints are shared with the listener classes.
 */
package dalvofen;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import common.ComponentUtils;
import common.DrawItem;
import common.FileUtil;

public final class PadStackDialog extends JDialog
{
  // variables
  private JTextField xField = new JTextField();
  private JTextField yField = new JTextField(); 
  private JTextField valueField = new JTextField(); 
  
  /**
   * Working copy edited by the rows; the constructor replaces it with a deep copy of the footprint
   * passed in, so edits reach that footprint only through copyFootprint.
   */
  Footprint workFootprint = new Footprint();
  /**
   * The footprint passed to the constructor; OkListener hands it to copyFootprint as the
   * destination and workFootprint as the source.
   */
  Footprint sourceFootprint = new Footprint();
  FootprintCanvas preview = new FootprintCanvas(xField, yField, valueField);
  /**
   * DrawItems keyed by layer code, shared with the preview and the combo renderer; the first item
   * keeps its place while LayerComboListener moves the chosen layer's item to second position.
   */
  ArrayList layerColors = new ArrayList();

  private JButton okButton = new JButton("OK");
  private JButton cancelButton = new JButton("Cancel");

  
  JMenu footprintMenu = new JMenu();
  /**
   * One PadRow per layer: index 0 drill hole, 1 top, 2 inner, 3 bottom; only the first two exist
   * when twoLayer was set at construction.
   */
  ArrayList rows = new ArrayList();
  FootprintData settings = new FootprintData();
  Font rowFont = new Font("LucidaSans", Font.PLAIN, 11);
  // 1 = mil, 0 = mm
  int unit = 1;
  /**
   * First pad of workFootprint, or null when it has no pads; updatePadFromRow edits it in place.
   */
  PadStack selectedPad = null;
  
  private JPanel rowsPanel;
  private JPanel controlPanel;

  // labels
  private JLabel layerLabel = new JLabel("Layer");
  private JLabel shapeLabel = new JLabel("Shape");
  private JLabel diaLabel = new JLabel("Dia (mil)");  
  private JLabel widthLabel = new JLabel("Width (mil)");
  private JLabel heightLabel = new JLabel("Height (mil)");
  private JLabel rotationLabel = new JLabel("Rotation");  
  private JLabel unitLabel = new JLabel("Unit");
  private JLabel displayLayerLabel = new JLabel("Display Layer");
  JComboBox displayLayerCombo = new JComboBox();  
  
  // construction
  public PadStackDialog(Frame parent, boolean modal, FootprintData settings, Footprint fp, int x, int y, int units) {
    super(parent, true);
    rowsPanel = new JPanel();
    controlPanel = new JPanel();
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setName("Form");
    this.getContentPane().setLayout(null);
    rowsPanel.setBorder(BorderFactory.createEtchedBorder());
    rowsPanel.setName("jPanel1");
    rowsPanel.setLayout(null);
    this.getContentPane().add(rowsPanel);
    rowsPanel.setBounds(36, 24, 130, 110);
    controlPanel.setBorder(BorderFactory.createEtchedBorder());
    controlPanel.setName("jPanel2");
    controlPanel.setLayout(null);
    this.getContentPane().add(controlPanel);
    controlPanel.setBounds(170, 50, 160, 150);
    this.pack();    
    // keep the settings and the source footprint
    this.settings = settings;
    sourceFootprint = fp;
    // A failed copy is only printed; the dialog still opens and shows whatever workFootprint holds
    // at that point.
    try {
      // make a working copy of the source footprint
      workFootprint = (Footprint)FileUtil.deepCopy(fp);
      // select the first pad and set up the preview
      ArrayList pstacks;
      // Only the first pad is edited. With no pads, selectedPad stays null and showPad is skipped,
      // and selectShapes leaves the shape combos as they are.
      if((pstacks = workFootprint.pads).size() > 0) {
        selectedPad = (PadStack)pstacks.get(0);
        selectedPad.selected = false;
        ComponentUtils.translateComponent(workFootprint, 0.0, 0.0);
        preview.currentFootprint = workFootprint;
        preview.footprintData = null;
        preview.state.tolerance = 0.01;
        preview.state.step = 4;
        preview.state.pageWidth = 100.0 * 100.0;
        preview.state.pageHeight = 100.0 * 100.0;
        preview.state.gridHeight = 5; 
      }      
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // place the dialog at the origin
    this.setLocation(0,0);
    // create the layer colors
    DrawItem ld = new DrawItem(Color.GRAY, true, 2);
    layerColors.add(ld);
    DrawItem lt = new DrawItem(Color.RED, true, 19);  
    layerColors.add(lt);  
    if(!this.settings.twoLayer) {
      int ranInt = FileUtil.layerCode(0, 3);
      DrawItem li = new DrawItem(Color.ORANGE, true, ranInt);
      layerColors.add(li);
      DrawItem lb = new DrawItem(Color.BLUE, true, 24);
      layerColors.add(lb);
    }
    // The preview holds the same list object, so LayerComboListener's reordering shows on the next
    // repaint.
    preview.items = layerColors;
    // set some control attributes
    this.setLayout(null);
    this.setSize(600,500);
    // set the rows control bounds
    rowsPanel.setBounds(15,15,480,150);
    rowsPanel.add(layerLabel);
    rowsPanel.add(shapeLabel);
    rowsPanel.add(diaLabel);
    rowsPanel.add(widthLabel);
    rowsPanel.add(heightLabel);
    rowsPanel.add(rotationLabel);
    layerLabel.setBounds(15, 10, 80, 23);
    shapeLabel.setBounds(100, 10, 80, 23);    
    diaLabel.setBounds(175, 10, 80, 23); 
    widthLabel.setBounds(240, 10, 80, 23);
    heightLabel.setBounds(310, 10, 80, 23); 
    rotationLabel.setBounds(390, 10, 80, 23);  
    JSeparator sep = new JSeparator();
    rowsPanel.add(sep);
    sep.setBounds(10, 30, 430, 5);
    controlPanel.add(displayLayerLabel);
    controlPanel.add(displayLayerCombo);
    controlPanel.add(okButton);
    controlPanel.add(cancelButton);    
    controlPanel.add(preview);    
    preview.setBackground(Color.black);     
    // set the control panel controls bounds    
    controlPanel.setBounds(15,200,320,250);     
    preview.setBounds(15, 15, 200, 200);
    displayLayerLabel.setBounds(230, 15, 70, 23);
    displayLayerCombo.setBounds(230, 37, 80, 23);
    cancelButton.setBounds(230, 160, 70, 24);    
    okButton.setBounds(230, 190, 70, 23);
    // initialize stuff
    createRows();
    populateLayerCombo();
    // update units
    unit = units;
    // The units argument should be 1 (mil) or 0 (mm); any other value takes the mm labels here,
    // and showPad's layer branches then write empty text.
    if(unit == 1) {
      heightLabel.setText("Height (mil)");
      widthLabel.setText("Width (mil)");
      diaLabel.setText("Dia. (mil)");
      if(selectedPad != null)
        this.showPad(selectedPad);
    }
    else {
      heightLabel.setText("Height (mm)");
      widthLabel.setText("Width (mm)");
      diaLabel.setText("Dia. (mm)");
      if(selectedPad != null)
        this.showPad(selectedPad);
    }
    // add listeners
    okButton.addActionListener(new OkListener(this));
    cancelButton.addActionListener(new CancelListener(this));
    // Added after populateLayerCombo, so filling the combo, which selects its first item, does not
    // run the reordering.
    displayLayerCombo.addActionListener(new LayerComboListener(this));
    // make sure rows shapes are correctly shown / hidden
    updateRowVisibility();      
    // select the shapes
    selectShapes();
  }
  
  /**
   * Each destination pad is replaced by a deep copy of the source's first pad, placed at that
   * pad's position, and dst is then translated by the first destination pad's original
   * coordinates. Example: dst pads at (0,0) and (100,0) both become copies of the edited pad at
   * those points, followed by translateComponent(dst, 0, 0). The name and scale are copied even
   * when either pad list is empty. An exception is printed and can leave dst partly updated.
   */
  public static void copyFootprint(Footprint dst, Footprint src) {
    // copy the pads, the name and the scale
    try {
      ArrayList dstPads = dst.pads;
      ArrayList srcPads = src.pads;
      // The first destination pad's position is read only when both lists have pads.
      if(srcPads.size() > 0 && dstPads.size() > 0) {
        // Read before the loop replaces the first pad.
        double xt = ((PadStack)dstPads.get(0)).getX();
        double yt = ((PadStack)dstPads.get(0)).getY(); 
        for(int i=0; i<dstPads.size(); i++) {
          PadStack p = (PadStack)FileUtil.deepCopy(srcPads.get(0));
          p.setPosition( ((PadStack)dstPads.get(i)).getX(), ((PadStack)dstPads.get(i)).getY() );
          dstPads.set(i, p);
        }
        ComponentUtils.translateComponent(dst, xt, yt);
      }
      dst.name = src.name;
      dst.scale = src.scale;
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }
  
  // fills the display layer combo
  private void populateLayerCombo() {
    // Only codes 19, the inner code and 24 get entries, so the gray code-2 item has no line in the
    // combo; inner and bottom are added only when twoLayer is false.
    for(int i=0; i<layerColors.size(); i++) {
      DrawItem item = (DrawItem)layerColors.get(i);
      int layer = item.code;
      if(layer == 19)
        displayLayerCombo.addItem("Top");
      else if(layer == FileUtil.layerCode(0, 3) && !settings.twoLayer) {
        displayLayerCombo.addItem("Inner");
      }
      else if(layer == 24 && !settings.twoLayer)
        displayLayerCombo.addItem("Bottom");
    }
    LayerRenderer lr = new LayerRenderer(this, layerColors);   
    displayLayerCombo.setRenderer(lr);
  }
  
  // displays an opened pad
  final void showPad(PadStack pad) {
    // loop through and set based on layer
    PadRow prow = (PadRow)rows.get(0);
    // Internal lengths are converted for display: mil shows value × 0.03937… to one decimal, mm
    // shows value / 1000 to three. For example, 254 internal reads 10.0 mil or 0.254 mm, the
    // reverse of updatePadFromRow's × 25.4 and × 1000.
    int shape = pad.shapeType;
    prow.rotationField.setText(Double.toString((pad.angle)));
    // Shape code 0 fills the diameter, and codes 1 and 4 fill width and height; the rotation field
    // is set for every shape.
    if(shape == 0) {
      if(unit == 1) {
        double dia = pad.diameter * 0.03937007874015748;
        prow.diaField.setText(FileUtil.formatNumber(dia, 1) );
      }
      else { 
        double dia = pad.diameter / 1000.0;
        prow.diaField.setText(FileUtil.formatNumber(dia, 3) );
      }
    }
    else if(shape == 1 || shape == 4) {
      String w = "";
      String h = "";
      if(unit == 1) {
        w = FileUtil.formatNumber(pad.width * 0.03937007874015748, 1);
        h = FileUtil.formatNumber(pad.height * 0.03937007874015748, 1);
      }
      else {
        w = FileUtil.formatNumber(pad.width / 1000.0, 3);
        h = FileUtil.formatNumber(pad.height / 1000.0, 3);        
      }
      prow.heightField.setText(h);
      prow.widthField.setText(w);
    }
    // get the layer count
    int lCount = 2;
    if(!settings.twoLayer)
      lCount = 4;
    // process layers
    for(int i=1; i<lCount; i++) {
      Map layers = pad.layers;
      PadLayer pl = null;
      if(i == 1)
        pl = (PadLayer)layers.get(19);
      else if(i == 2 && !settings.twoLayer) 
        pl = (PadLayer)layers.get(FileUtil.layerCode(0, 3));
      else if(i == 3 && !settings.twoLayer)
        pl = (PadLayer)layers.get(24);

      if(pl == null)
        continue;
     
      PadRow prow2 = (PadRow)rows.get(i);
      int ptype = pl.shape;
      if(ptype == 0) {
        String dia2 = "";
        if(unit == 1) {
          dia2 = FileUtil.formatNumber(pl.diameter * 0.03937007874015748, 1);
        }
        else if(unit == 0) {
          dia2 = FileUtil.formatNumber(pl.diameter / 1000.0, 3);
        }
        prow2.diaField.setText(dia2);
      }
      else if(ptype == 1 || ptype == 4) {
        String w2 = "";
        String h2 = "";
        if(unit == 1) {
          w2 = FileUtil.formatNumber(pl.width * 0.03937007874015748, 1);
          h2 = FileUtil.formatNumber(pl.height * 0.03937007874015748, 1);
        }
        else if(unit == 0) {
          w2 = FileUtil.formatNumber(pl.width / 1000.0, 3);
          h2 = FileUtil.formatNumber(pl.height / 1000.0, 3);         
        }
        prow2.widthField.setText(w2);
        prow2.heightField.setText(h2);        
      }
    }
  }
  
  // selects shapes pulled from the footprint being operated on
  private void selectShapes() {
    // set the two layer flag
    if(FileUtil.isSurfaceMount(settings))
      settings.twoLayer = true;
    else
      settings.twoLayer = false;
    int rowCount;
    if(settings.twoLayer)
      rowCount = 2;
    else
      rowCount = 4;
    // get the first PadStack
    if(workFootprint.pads.size() == 0)
      return;
    // Only the first pad is read, matching the pad that showPad and updatePadFromRow use.
    PadStack ps = (PadStack) workFootprint.pads.get(0);
    // loop through rows
    for(int i=0; i<rowCount; i++) {
      PadRow row = (PadRow)rows.get(i);
      PadLayer layer = new PadLayer();
      String item = "";
      if(i == 0) {
        int shape = ps.shapeType;
        if(shape == 0)
          item = "Round";
        else if(shape == 1)
          item = "Rectangle";
        else if(shape == 4)
          item = "Oval";
        // An empty item for an unknown code or a missing layer is not in the combo's list, and a
        // non-editable JComboBox then keeps its current selection.
        row.shapeCombo.setSelectedItem(item);
      }
      else {
        if(i == 1)
          layer = (PadLayer)ps.layers.get(19);
        else if(i == 2)
          layer = (PadLayer)ps.layers.get(FileUtil.layerCode(0, 3));
        else if(i == 3)
          layer = (PadLayer)ps.layers.get(24);        
        if(layer != null && layer.shape == 0)
          item = "Round";
        else if(layer != null && layer.shape == 1)
          item = "Rectangle";
        else if(layer != null && layer.shape == 4)
          item = "Oval";
        row.shapeCombo.setSelectedItem(item);
      }
    }
  }
  
  // hides / displays row fields based on shape combo selection
  private void updateRowVisibility(){
    // Passes each row's combo index, which is -1 when nothing is selected.
    for(int i=0; i<rows.size(); i++) {
      PadRow row = (PadRow)rows.get(i);
      setRowControlsVisible(row.shapeCombo.getSelectedIndex(), i);
    }
  }
  
  // hides / displays controls based on row
  void setRowControlsVisible(int shapeIndex, int rowIndex) {
    PadRow row = (PadRow)rows.get(rowIndex);
    // Index 0 (round) shows only the diameter; 1 and 2 show width, height and rotation; any other
    // index, such as -1, leaves visibility as it was.
    if(shapeIndex == 0) {
      row.widthField.setVisible(false);
      row.heightField.setVisible(false);
      row.rotationField.setVisible(false);
      row.diaField.setVisible(true);
      return;
    }
    if(shapeIndex == 1 || shapeIndex == 2) {
      row.widthField.setVisible(true);
      row.heightField.setVisible(true);
      row.rotationField.setVisible(true);
      row.diaField.setVisible(false);      
    }
  }

  // creates one row of controls per layer
  private void createRows() {
    // Uses twoLayer as passed to the constructor, giving 2 or 4 rows.
    int rowCount;
    if(settings.twoLayer)
      rowCount = 2;
    else
      rowCount = 4;
    // generate rows by looping on row count
    for(int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      // create the row
      PadRow p = new PadRow(this);
      // capture the row in the rows array
      rows.add(p);
      // add the components
      String text = "";
      // Each listener gets this row's index so that it calls back with its own row.
      int rId = rowIndex;
      if(rowIndex == 0)
        text = "Drill Hole";
      else if(rowIndex == 1)
        text = "Top";
      else if(rowIndex == 2)
        text = "Inner";
      else if(rowIndex == 3)
        text = "Bottom";
      p.label.setText(text);
      rowsPanel.add(p.label);
      rowsPanel.add(p.shapeCombo);
      rowsPanel.add(p.diaField);
      rowsPanel.add(p.widthField);
      rowsPanel.add(p.heightField);
      rowsPanel.add(p.rotationField);

      // Rows sit 24 pixels apart from y 40: row 0 at 40, row 3 at 112.
      p.label.setBounds(15, 40 + rowIndex * 24, 80, 22);
      p.shapeCombo.setBounds(80, 40 + rowIndex *24, 80, 22);
      p.diaField.setBounds(170, 40 + rowIndex * 24, 60, 22);
      p.widthField.setBounds(240, 40 + rowIndex * 24, 60, 22);
      p.heightField.setBounds(310, 40 + rowIndex * 24, 60, 22);
      p.rotationField.setBounds(380, 40 + rowIndex * 24, 60, 22);    
      
      // add listener
      p.shapeCombo.addActionListener(new ShapeComboListener(this, rId));
      // for text fields, track focus and action
      p.diaField.addActionListener(new DiaActionListener(this, rId));
      p.diaField.addFocusListener(new DiaFocusListener(this, rId));
      p.widthField.addActionListener(new WidthActionListener(this, rId));
      p.widthField.addFocusListener(new WidthFocusListener(this, rId));
      p.heightField.addActionListener(new HeightActionListener(this, rId));
      p.heightField.addFocusListener(new HeightFocusListener(this, rId));
      p.rotationField.addActionListener(new RotationActionListener(this, rId));
      p.rotationField.addFocusListener(new RotationFocusListener(this, rId));
    }
  }

  // applies the values entered in a row to the selected pad and redraws the preview
  final void updatePadFromRow(int rowIndex) {
    // All four fields are parsed whatever the shape, and one that is empty or not a number becomes
    // 0.0, so clearing the width of a rectangle stores width 0. Any exception, such as selectedPad
    // being null for a footprint without pads, ends the method silently before the repaint.
    try {
      PadRow row = (PadRow)rows.get(rowIndex);
      PadLayer pl = null;
      int shapeIndex = row.shapeCombo.getSelectedIndex();
      double dia = 0.0;
      double width = 0.0;
      double height = 0.0;
      double rotation = 0.0;
      try {
        dia = Double.parseDouble(row.diaField.getText());
      }
      catch(Exception e) {}
      try {
        width = Double.parseDouble(row.widthField.getText());
      }
      catch(Exception e) {}
      try {
        height = Double.parseDouble(row.heightField.getText());
      }
      catch(Exception e) {}
      try {
        rotation = Double.parseDouble(row.rotationField.getText());
      }
      catch(Exception e) {}
      // convert the entered values to internal units
      double diaValue;
      double widthValue;
      double heightValue;
      if(unit == 0) {
        diaValue = dia * 1000.0;
        widthValue = width * 1000.0;
        heightValue = height * 1000.0;
      }
      else {
        diaValue = dia * 25.4;
        widthValue = width * 25.4;
        heightValue = height * 25.4;
      }
      // Row 0 edits the pad's own shape, and combo indices 0, 1 and 2 become shape codes 0, 1 and
      // 4. Round sets only the code and diameter, leaving width, height and angle as they were.
      if(rowIndex == 0) {
        if(shapeIndex == 0) {
          selectedPad.shapeType = 0;
          selectedPad.diameter = diaValue;
        }
        else if(shapeIndex == 1) {
          selectedPad.shapeType = 1;
          selectedPad.width = widthValue;
          selectedPad.height = heightValue;
          selectedPad.angle = rotation;
        }
        else if(shapeIndex == 2) {
          selectedPad.shapeType = 4;
          selectedPad.width = widthValue;
          selectedPad.height = heightValue;
          selectedPad.angle = rotation;
        }
      }
      else if(rowIndex == 1)
        pl = (PadLayer)selectedPad.layers.get(19);
      else if(rowIndex == 2)
        pl = (PadLayer)selectedPad.layers.get(FileUtil.layerCode(0, 3));
      else if(rowIndex == 3)
        pl = (PadLayer)selectedPad.layers.get(24);

      // Rows 1 to 3 edit the pad layer stored under 19, the inner code or 24; a missing layer
      // leaves pl null, and only the rebuild below runs.
      if(pl != null) {
        if(shapeIndex == 0) {
          pl.shape = 0;
          pl.diameter = diaValue;
        }
        else if(shapeIndex == 1) {
          pl.shape = 1;
          pl.width = widthValue;
          pl.height = heightValue;
          pl.rotation = rotation;
        }
        else if(shapeIndex == 2) {
          pl.shape = 4;
          pl.width = widthValue;
          pl.height = heightValue;
          pl.rotation = rotation;
        }
      }
      // The pad is rebuilt, stored back as workFootprint's first pad, and the footprint is
      // replicated before the preview repaints.
      ComponentUtils.rebuildShape(selectedPad, 0.0);
      workFootprint.pads.set(0, selectedPad);
      ComponentUtils.replicateComponent(workFootprint);
      preview.repaint();
    }
    catch(Exception e) {}
  }
  
}
