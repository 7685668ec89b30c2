/*
 * Runs on each package combo selection. It empties the symbol list, makes the selected entry's
 * text the current package and replaces the library tree with one built for that package.
 * Exceptions are ignored and leave the earlier tree in place.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import common.FileUtil;

final class PackageSelectAction implements ActionListener {

    private SymbolEditorDialog dialog;

    PackageSelectAction(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            dialog.symbolModel.clear();
        } catch (Exception ex) {
        }

        int index = dialog.packageCombo.getSelectedIndex();
        try {
            if (index >= 0) {
                JLabel lab = (JLabel) dialog.packageCombo.getComponent(index);
                dialog.state.packageName = lab.getText();
                DefaultMutableTreeNode node = FileUtil.buildTree(dialog.state.packageName, "SYMBOL");

                // Keeps dialog.treeModel and the tree's model the same object, which
                // selectTreePath and RemovePackageAction rely on.
                dialog.treeModel = new DefaultTreeModel(node);
                dialog.libraryTree.setModel(dialog.treeModel);
                dialog.treeModel.reload();
            }
        } catch (Exception ex) {
        }
    }
}
