package tallavan;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Layer list of the Gerber window: shows the options of the chosen layer.
 */
final class Anchor implements ListSelectionListener {

    private GerberExporter exporter;

    Anchor(GerberExporter exporter) {
        this.exporter = exporter;
    }

    public void valueChanged(ListSelectionEvent e) {
        GerberExporter.showLayerPanel(exporter, (String) exporter.layerList.getSelectedValue());
    }
}
