package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps settings.pads equal to its box after each click.
 */
final class PadsBoxListener implements ActionListener {
    private AssyOptionsPanel panel;

    PadsBoxListener(AssyOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        this.panel.settings.pads = this.panel.padsBox.isSelected();
    }
}
