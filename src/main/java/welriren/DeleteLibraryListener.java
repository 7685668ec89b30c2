/*
 * Deletes the library file chosen in the PartChooserDialog tree from its package archive with
 * TrueZIP. The tree path of the selected node becomes the selection's library path and is joined
 * to the package path. If that entry exists, the user must confirm twice before it is removed. The
 * virtual file system is then unmounted so the change is written to the archive. After a deletion,
 * the dialog's library tree and part setup are reloaded.
 */
package welriren;

import de.schlichtherle.truezip.file.TFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

final class DeleteLibraryListener implements ActionListener {
    private PartChooserDialog owner;

    DeleteLibraryListener(PartChooserDialog ownerIn) {
        this.owner = ownerIn;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        javax.swing.tree.TreePath selectionPath = this.owner.tree.getSelectionPath();
        // With no selection the handler does nothing.
        DefaultMutableTreeNode selectedNode = selectionPath == null ? null
                : (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
        if (selectedNode != null) {
            cytavel.SymbolLibrary libraryInfo = this.owner.partSelection;
            String nodePath = selectedNode.getUserObject().toString();
            DefaultMutableTreeNode parentNode;
            // Walks up to the root, prefixing each ancestor's text and a separator, so the nodes
            // "R" > "A" > "B" give "R/A/B".
            for (DefaultMutableTreeNode node = selectedNode; (parentNode = (DefaultMutableTreeNode) node
                    .getParent()) != null; node = parentNode) {
                nodePath = parentNode.getUserObject().toString() + java.io.File.separator + nodePath;
            }
            libraryInfo.libraryPath = nodePath;
            // For package "lib.zip" and node path "Type/Res.lib", this gives
            // "lib.zip/Type/Res.lib" with the platform separator, which TFile can address as an
            // entry inside the archive.
            String fullPath = libraryInfo.packagePath + java.io.File.separator + libraryInfo.libraryPath;
            TFile file = new TFile(fullPath);
            if (file.exists()) {
                // showConfirmDialog returns 0 (YES_OPTION) only for Yes; No, Cancel or closing the
                // dialog skip the deletion.
                if (JOptionPane.showConfirmDialog(null,
                        "Warning !\n Are you sure to delete library " + libraryInfo.libraryPath + " ?") == 0) {
                    if (JOptionPane.showConfirmDialog(null,
                            "All PARTS inside the library will deleted\n Are you sure ?") == 0) {
                        // A failed removal is reported to the user, and the reload is skipped.
                        try {
                            file.rm();
                            de.schlichtherle.truezip.file.TVFS.umount();
                        } catch (Exception ee) {
                            JOptionPane.showMessageDialog(null, "Could not delete library "
                                    + libraryInfo.libraryPath + "\n" + ee.getMessage());
                            return;
                        }
                        this.owner.refreshLibraries();
                        this.owner.loadPartSetup();
                    }
                }
            }
        }
    }
}
