/*
 * Adds a manufacturer name typed at a prompt to the list stored under a manufacturer dialog's
 * package path. It saves the list sorted, refills the dialog's name combo and selects the new
 * name. Null or empty input does nothing, and a name already in the list is not added twice.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import common.ComponentUtils;
import common.FileUtil;

final class AddManufacturerListener implements ActionListener {
    private ManufacturerDialog dialog;

    AddManufacturerListener(ManufacturerDialog panel) {
        this.dialog = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String manuName = FileUtil.promptInput("Input new Manu. Name");
        if (manuName != null && manuName.length() > 0) {
            ArrayList names = ComponentUtils.readManufacturers(this.dialog.packagePath);
            int index = 0;
            // Linear search: index stops at the first equal entry, or reaches names.size() when
            // the name is absent. For example, "B" checked against [A, C] ends at 2, so B is
            // appended and then sorted into [A, B, C].
            while (index < names.size() && !manuName.equals(names.get(index))) {
                index += 1;
            }
            // 名称不存在时才加入
            if (index == names.size()) {
                names.add(manuName);
            }
            Collections.sort(names);
            ComponentUtils.saveManufacturers(this.dialog.packagePath, names);
            try {
                this.dialog.manuNameCombo.removeAllItems();
            } catch (Exception ex) {
            }
            for (int i = 0; i < names.size(); i++) {
                this.dialog.manuNameCombo.addItem(names.get(i));
            }
            this.dialog.manuNameCombo.setSelectedItem(manuName);
        }
    }
}
