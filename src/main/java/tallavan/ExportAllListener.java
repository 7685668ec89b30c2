package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Export all: writes every Gerber and drill file.
 */
final class ExportAllListener implements ActionListener {

    private GerberExporter exporter;

    ExportAllListener(GerberExporter exporter) {
        this.exporter = exporter;
    }

    public void actionPerformed(ActionEvent e) {
        GerberExporter.exportAll(exporter);
    }
}
