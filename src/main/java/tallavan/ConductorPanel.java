package tallavan;

/**
 * Export options of a conductor layer: whether it is written, the board drawing layers that go with it, and its copper areas, pads and vias.
 */
public class ConductorPanel extends LayerPanel {

    public ConductorPanel(LayerOptions options) {
        super(options);
        boxes.option6Box.setText("Copper areas");
        boxes.option7Box.setText("Pads");
        boxes.option8Box.setText("Vias");
        add(boxes.option6Box);
        add(boxes.option7Box);
        add(boxes.option8Box);
    }
}
