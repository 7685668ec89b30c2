package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps settings.vias equal to its box after each click.
 */
final class ViasBoxListener implements ActionListener {
    private AssyOptionsPanel panel;

    ViasBoxListener(AssyOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        this.panel.settings.vias = this.panel.viasBox.isSelected();
    }
}
