package cytavel;

import de.schlichtherle.truezip.file.TFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import common.FileUtil;

final class DeleteLibraryAction implements ActionListener {

    private SymbolEditorDialog dialog;

    DeleteLibraryAction(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The library file is the package path plus a separator and the converted node path. Nothing
     * happens if that file does not exist.
     */
    public final void actionPerformed(ActionEvent e) {
        if (dialog.libraryTree.getSelectionPath() == null) return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) dialog.libraryTree.getSelectionPath().getLastPathComponent();
        if (node == null) return;

        dialog.state.libraryName = FileUtil.nodePath(node);
        dialog.state.libraryName = FileUtil.normalizePath(dialog.state.libraryName);
        String file = dialog.state.packageName + java.io.File.separator + dialog.state.libraryName;
        TFile tf = new TFile(file);
        if (!tf.exists()) return;

        int ret = JOptionPane.showConfirmDialog(null, "Warning !\n Are you sure to delete library " + dialog.state.libraryName + " ?");
        // 0 is YES_OPTION; two confirmations are needed before deleting.
        if (ret != 0) return;
        ret = JOptionPane.showConfirmDialog(null, "All symbols inside the library will deleted\n Are you sure ?");
        if (ret != 0) return;
        try {

            // A failed removal is reported, and the setup below is then not saved or reloaded.
            tf.rm();
            // Writes the change into the package zip, which the tree is read from again below.
            de.schlichtherle.truezip.file.TVFS.umount();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Library " + dialog.state.libraryName + " could not be deleted\n" + ex.getMessage());
            return;
        }
        // The package list is rebuilt from the combo so saveSetup writes it back unchanged.
        ArrayList list = new ArrayList();
        for (int i = 0; i < dialog.packageCombo.getItemCount(); i++) {
            JLabel lab1 = (JLabel) dialog.packageCombo.getComponent(i);
            list.add(lab1.getText());
        }
        FileUtil.saveSetup(list, dialog.state.packageName, dialog.state.libraryName, dialog.state.symbolName, "SYMBOL");
        dialog.loadSetup();
    }
}
