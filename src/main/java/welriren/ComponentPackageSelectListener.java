package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeModel;

/**
 * Rebuilds the owner's tree from the package chosen in the combo, using "Component" entries.
 */
final class ComponentPackageSelectListener implements ActionListener {
    private PartChooserDialog owner;

    ComponentPackageSelectListener(PartChooserDialog ownerIn) {
        this.owner = ownerIn;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        int selectedIndex = this.owner.packageCombo.getSelectedIndex();

        try {
            // Index -1 means no selection, and nothing is cleared or rebuilt.
            if (selectedIndex < 0) {
                return;
            }

            try {
                this.owner.listModel.clear();
            } catch (Exception ex) {

            }

            this.owner.partSelection.packagePath = ((JLabel) this.owner.packageCombo.getComponent(selectedIndex))
                    .getText();
            DefaultTreeModel defaultTreeModel = new DefaultTreeModel(
                    common.FileUtil.buildTree(this.owner.partSelection.packagePath, "Component"));
            // The owner's field and the tree get the same new model, so later lookups see this
            // tree.
            this.owner.treeModel = defaultTreeModel;
            this.owner.tree.setModel(defaultTreeModel);
            this.owner.treeModel.reload();
        } catch (Exception e) {
        }

    }
}
