/*
 * Reacts to a pick in the model list of a SpiceModelDialog. It records the chosen name in the
 * settings and in the current part, loads that model from the selected package and entry path, and
 * shows the model's text in the preview area.
 */
package welriren;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class EntrySelectionListener implements ListSelectionListener {
    private SpiceModelDialog owner;

    EntrySelectionListener(SpiceModelDialog ownerIn) {
        this.owner = ownerIn;
    }

    public final void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Events sent while the selection is still changing are skipped, so a drag across the list
        // loads only the final pick.
        if (!this.owner.entryList.getValueIsAdjusting()) {
            String str = (String) this.owner.entryList.getSelectedValue();
            if (str != null && this.owner.currentPart != null) {
                this.owner.settings.name = (String) this.owner.entryList.getSelectedValue();
                this.owner.currentPart.spiceName = this.owner.settings.name;
                this.owner.currentPart.resolved = common.FileUtil.loadModel(this.owner.settings.packagePath,
                        this.owner.settings.entryName, this.owner.settings.name);
                // If no model loads, the preview keeps its previous text. Errors while building
                // the text are ignored.
                if (this.owner.currentPart.resolved != null) {
                    try {
                        this.owner.previewArea.setText(common.FileUtil.spiceModelText(this.owner.currentPart.resolved));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
