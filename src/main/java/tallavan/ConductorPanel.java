package tallavan;

/**
 * Export options of a conductor layer: whether it is written, the board drawing layers that go with it, and its copper areas, pads and vias.
 */
public class ConductorPanel extends LayerPanel {

    public ConductorPanel(LayerOptions options) {
        super(options);
        boxes.regionsBox.setText("Copper areas");
        boxes.padsBox.setText("Pads");
        boxes.viasBox.setText("Vias");
        add(boxes.regionsBox);
        add(boxes.padsBox);
        add(boxes.viasBox);
    }
}
