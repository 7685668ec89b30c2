/*
 * Writes the Gerber export options of every layer, drill and conductor panel of the exporter into
 * one setup file of the current project when clicked.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Save setup: stores the options in GerberSetting.dat of the project.
 */
final class SaveSetupListener implements ActionListener {

    private GerberExporter exporter;

    SaveSetupListener(GerberExporter exporter) {
        this.exporter = exporter;
    }

    public void actionPerformed(ActionEvent e) {
        // One line per panel, each ended by a newline: layer panels first, then drill panels, then
        // conductor panels; with no panels the file is written empty.
        String text = "";
        for (int i = 0; i < exporter.layerPanels.size(); i++) {
            LayerPanel panel = (LayerPanel) exporter.layerPanels.get(i);
            text += GerberExporter.layerSettingLine(exporter, panel, panel.options) + "\n";
        }
        for (int i = 0; i < exporter.drillPanels.size(); i++) {
            DrillPanel panel = (DrillPanel) exporter.drillPanels.get(i);
            text += GerberExporter.drillSettingLine(exporter, panel, panel.options) + "\n";
        }
        for (int i = 0; i < exporter.conductorPanels.size(); i++) {
            ConductorPanel panel = (ConductorPanel) exporter.conductorPanels.get(i);
            text += GerberExporter.conductorSettingLine(exporter, panel, panel.options) + "\n";
        }
        // The folder is projectDir joined to projectName with the platform separator, e.g. "/work"
        // and "amp" give "/work/amp" on Unix.
        common.ComponentUtils.writeFileContent(exporter.projectDir + java.io.File.separator + exporter.projectName,
                "GerberSetting.dat", text);
    }
}
