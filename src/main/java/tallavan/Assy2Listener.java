package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps settings.layer14 equal to the Assy2 box after each click.
 */
final class Assy2Listener implements ActionListener {
    private AssyOptionsPanel panel;

    Assy2Listener(AssyOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.panel.settings.layer14 = this.panel.assy2Box.isSelected();
    }
}
