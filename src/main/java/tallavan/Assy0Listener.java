package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps settings.layer12 equal to the Assy0 box after each click.
 */
final class Assy0Listener implements ActionListener {
    private AssyOptionsPanel panel;

    Assy0Listener(AssyOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.panel.settings.layer12 = this.panel.assy0Box.isSelected();
    }
}
