package tallavan;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Export options of a silkscreen, solder mask or paste mask layer: whether it is written and which board drawing layers (Assy 0 to 3) go with it.
 */
public class LayerPanel extends JPanel {

    LayerOptions options;
    AssyOptionsPanel boxes;
    private JLabel nameLabel = new JLabel();
    private String layerType = "";

    public LayerPanel(LayerOptions options) {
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
