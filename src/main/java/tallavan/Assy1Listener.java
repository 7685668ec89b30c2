package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps settings.assy1 equal to the Assy1 box after each click.
 */
final class Assy1Listener implements ActionListener {
    private AssyOptionsPanel panel;

    Assy1Listener(AssyOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.panel.settings.assy1 = this.panel.assy1Box.isSelected();
    }
}
