package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps settings.layer13 equal to the Assy1 box after each click.
 */
final class Assy1Listener implements ActionListener {
    private AssyOptionsPanel panel;

    Assy1Listener(AssyOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.panel.settings.layer13 = this.panel.assy1Box.isSelected();
    }
}
