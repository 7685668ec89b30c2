package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

final class OkButtonListener implements ActionListener {
    private ManufacturerDialog dialog;

    OkButtonListener(ManufacturerDialog panel) {
        this.dialog = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Copies the combo choice and the cleaned text into properties, then closes. manuName is
        // null when the combo has no selection.
        this.dialog.properties.manuName = (String) this.dialog.manuNameCombo.getSelectedItem();
        this.dialog.properties.manuPn = FileUtil.cleanText(this.dialog.manuPnField.getText());
        this.dialog.properties.spec = FileUtil.cleanText(this.dialog.specArea.getText());
        this.dialog.properties.desc = FileUtil.cleanText(this.dialog.descArea.getText());
        this.dialog.dispose();
    }
}
