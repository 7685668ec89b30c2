package tallavan;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Export options of the NC drill files: whether they are written and the board drawing layers of the drill chart.
 */
public class DrillPanel extends LayerPanel {

    JCheckBox platedBox = new JCheckBox("Plated holes");
    JCheckBox nonPlatedBox = new JCheckBox("Non-plated holes");
    JTextField chartXField = new JTextField();
    JTextField chartYField = new JTextField();

    public DrillPanel(LayerOptions options) {
        super(options);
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

    /**
     * Shows the options again after they changed.
     */
    public void refresh() {
        super.refresh();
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
        } catch (Exception e) {
        }
        try {
            options.chartY = Double.parseDouble(chartYField.getText().trim());
        } catch (Exception e) {
        }
    }
}
