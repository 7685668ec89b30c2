package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps settings.layer15 equal to the Assy3 box after each click.
 */
final class Assy3Listener implements ActionListener {
    private AssyOptionsPanel panel;

    Assy3Listener(AssyOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.panel.settings.layer15 = this.panel.assy3Box.isSelected();
    }
}
