package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps settings.assy3 equal to the Assy3 box after each click.
 */
final class Assy3Listener implements ActionListener {
    private AssyOptionsPanel panel;

    Assy3Listener(AssyOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.panel.settings.assy3 = this.panel.assy3Box.isSelected();
    }
}
