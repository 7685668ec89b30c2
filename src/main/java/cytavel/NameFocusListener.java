/*
 * Copies the new-name field's text into state.newName whenever the field gains or loses focus, and
 * SaveSymbolAction puts that value on the first item's part label.
 */
package cytavel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class NameFocusListener implements FocusListener {

    private SymbolEditorDialog dialog;

    NameFocusListener(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void focusGained(FocusEvent e) {
        dialog.state.newName = dialog.newNameField.getText();
    }

    public final void focusLost(FocusEvent e) {
        dialog.state.newName = dialog.newNameField.getText();
    }
}
