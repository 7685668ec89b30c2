package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps settings.regions equal to its box after each click.
 */
final class RegionsBoxListener implements ActionListener {
    private AssyOptionsPanel panel;

    RegionsBoxListener(AssyOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        this.panel.settings.regions = this.panel.regionsBox.isSelected();
    }
}
