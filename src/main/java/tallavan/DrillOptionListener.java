package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Boxes and fields of the NC drill panel: they go back into its options.
 */
final class DrillOptionListener implements ActionListener {

    private DrillPanel panel;

    DrillOptionListener(DrillPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.store();
    }
}
