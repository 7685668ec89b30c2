package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Import > netlist V1.1: places the parts and nets of a netlist of the project.
 */
final class NetlistImportListener implements ActionListener {

    private PCB frame;

    NetlistImportListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.importNetlist();
    }
}
