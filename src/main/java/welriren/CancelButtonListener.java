/*
 * Closes the given manufacturer dialog by disposing it; unlike the OK listener, it copies nothing
 * into the dialog's properties.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
    private ManufacturerDialog dialog;

    CancelButtonListener(ManufacturerDialog panel) {
        this.dialog = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.dialog.dispose();
    }
}
