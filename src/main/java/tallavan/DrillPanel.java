package tallavan;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JPanel;

/**
 * Export options of the NC drill files: whether they are written and the board drawing layers of the drill chart.
 */
public class DrillPanel extends JPanel {

    LayerOptions options;
    private AssyOptionsPanel boxes;
    private JLabel nameLabel = new JLabel();
    private String layerType = "";
    JCheckBox platedBox = new JCheckBox("Plated holes");
    JCheckBox nonPlatedBox = new JCheckBox("Non-plated holes");
    JTextField chartXField = new JTextField();
    JTextField chartYField = new JTextField();

    public DrillPanel(LayerOptions options) {
        this.options = options;
        boxes = new AssyOptionsPanel(options);
        setLayout(new GridLayout(0, 1));
        boxes.boardBox.setText("Export");
        add(nameLabel);
        add(boxes.boardBox);
        add(boxes.assy0Box);
        add(boxes.assy1Box);
        add(boxes.assy2Box);
        add(boxes.assy3Box);
        platedBox.addActionListener(new DrillOptionListener(this));
        nonPlatedBox.addActionListener(new DrillOptionListener(this));
        chartXField.addActionListener(new DrillOptionListener(this));
        chartYField.addActionListener(new DrillOptionListener(this));
        add(platedBox);
        add(nonPlatedBox);
        add(new JLabel("Drill chart X, Y (mm)"));
        add(chartXField);
        add(chartYField);
    }

    public void setLayerName(String name) {
        boxes.setLabelText(name);
        nameLabel.setText(name);
    }

    public String getLayerName() {
        return boxes.getLabelText();
    }

    public void setLayerType(String type) {
        layerType = type;
    }

    /**
     * Shows the options again after they changed.
     */
    public void refresh() {
        boxes.loadFromSettings();
        platedBox.setSelected(options.plated);
        nonPlatedBox.setSelected(options.nonPlated);
        chartXField.setText(Double.toString(options.chartX));
        chartYField.setText(Double.toString(options.chartY));
    }

    /**
     * The boxes and fields back into the options; a field that is not a number is left out.
     */
    void store() {
        options.plated = platedBox.isSelected();
        options.nonPlated = nonPlatedBox.isSelected();
        try {
            options.chartX = Double.parseDouble(chartXField.getText().trim());
            options.chartY = Double.parseDouble(chartYField.getText().trim());
        } catch (Exception e) {
        }
    }
}
