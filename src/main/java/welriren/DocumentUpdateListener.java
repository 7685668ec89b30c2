/*
 * Passes every change to the document it is registered on, whether an insert, a removal or an
 * attribute change, to ManufacturerDialog.selectMatchingName for its dialog, so the match is
 * redone after each edit.
 */
package welriren;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentUpdateListener implements DocumentListener {
    private ManufacturerDialog dialog;

    DocumentUpdateListener(ManufacturerDialog panel) {
        this.dialog = panel;
    }

    @Override
    public final void changedUpdate(DocumentEvent event) {
        ManufacturerDialog.selectMatchingName(this.dialog);
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        ManufacturerDialog.selectMatchingName(this.dialog);
    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        ManufacturerDialog.selectMatchingName(this.dialog);
    }
}
