/*
 * Wires the OK button of the rules window to apply, which stores the parsed fields and closes the
 * window.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the DRCrule window.
 */
final class DrcRuleOkListener implements ActionListener {

    private DRCrule dialog;

    DrcRuleOkListener(DRCrule dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.apply();
    }
}
