/*
 * Opens the frame's clearance-rule editor through showDrcRules on each click; the event object is
 * not used.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * DRC > Rules: edits the clearance rules.
 */
final class RulesListener implements ActionListener {

    private PCB frame;

    RulesListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.showDrcRules();
    }
}
