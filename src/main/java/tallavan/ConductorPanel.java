package tallavan;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Export options of a conductor layer: whether it is written, the board drawing layers that go with it, and its copper areas, pads and vias.
 */
public class ConductorPanel extends JPanel {

    LayerOptions options;
    private AssyOptionsPanel boxes;
    private JLabel nameLabel = new JLabel();
    private String layerType = "";

    public ConductorPanel(LayerOptions options) {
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
        boxes.option6Box.setText("Copper areas");
        boxes.option7Box.setText("Pads");
        boxes.option8Box.setText("Vias");
        add(boxes.option6Box);
        add(boxes.option7Box);
        add(boxes.option8Box);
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
    }
}
