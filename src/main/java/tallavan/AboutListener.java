/*
 * Opens the modal About dialog for "PCB" at 400 by 200, placed at (300, 200). setVisible returns
 * only once the dialog closes, and it is then disposed.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > About.
 */
final class AboutListener implements ActionListener {

    private PCB frame;

    AboutListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        common.AboutDialog dialog = new common.AboutDialog(null, true, "PCB");
        dialog.setSize(400, 200);
        dialog.setLocation(300, 200);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
