package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Conductor combo: makes the chosen conductor the active one.
 */
public class Netlist implements ActionListener {

    private PCB frame;

    public Netlist(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.selectConductorLayer();
    }
}
