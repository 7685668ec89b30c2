/*
 * Each File > Export Gerber click builds a new GerberExporter window from the frame's project
 * folder, project name and board view, sizes it to 600 by 400 and shows it.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Export Gerber: the Gerber and NC drill export window.
 */
final class ExportGerberListener implements ActionListener {

    private PCB frame;

    ExportGerberListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        GerberExporter exporter = new GerberExporter(frame.projectDir, frame.projectName, frame.boardView);
        exporter.setSize(600, 400);
        exporter.setVisible(true);
    }
}
