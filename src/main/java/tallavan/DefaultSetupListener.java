package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Default: puts the default options on every layer.
 */
final class DefaultSetupListener implements ActionListener {

    private GerberExporter exporter;

    DefaultSetupListener(GerberExporter exporter) {
        this.exporter = exporter;
    }

    public void actionPerformed(ActionEvent e) {
        exporter.applyDefaults();
    }
}
