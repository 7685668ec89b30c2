package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps settings.enabled equal to the Board box after each click.
 */
final class BoardListener implements ActionListener {
    private AssyOptionsPanel panel;

    BoardListener(AssyOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.panel.settings.enabled = this.panel.boardBox.isSelected();
    }
}
