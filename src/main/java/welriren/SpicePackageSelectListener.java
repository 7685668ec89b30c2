/*
 * When the package combo of a SpiceModelDialog changes, this clears the model list, stores the
 * selected label text as the package path, and replaces the library tree with one built from that
 * package.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeModel;

final class SpicePackageSelectListener implements ActionListener {
    private SpiceModelDialog parent;

    SpicePackageSelectListener(SpiceModelDialog ownerIn) {
        this.parent = ownerIn;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        int selectedIndex = this.parent.packageCombo.getSelectedIndex();
        try {
            if (selectedIndex < 0) {
                return;
            }
            try {
                this.parent.entryModel.clear();
            } catch (Exception e) {
            }
            this.parent.settings.packagePath = ((JLabel) this.parent.packageCombo.getComponent(selectedIndex))
                    .getText();
            DefaultTreeModel defaultTreeModel = new DefaultTreeModel(
                    common.FileUtil.buildTree(this.parent.settings.packagePath, "SPICE"));
            // The dialog's treeModel field is replaced along with the tree's model, so later calls
            // such as selectPath walk the new tree. Exceptions are ignored: if building the tree
            // fails, the old tree stays.
            this.parent.treeModel = defaultTreeModel;
            this.parent.libraryTree.setModel(defaultTreeModel);
            this.parent.treeModel.reload();
        } catch (Exception e2) {
        }
    }
}
