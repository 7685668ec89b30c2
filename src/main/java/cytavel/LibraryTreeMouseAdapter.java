/*
 * On any mouse press on the library tree, clears the previewed symbol, then for the left button
 * loads the selected node's library into the symbol list.
 */
package cytavel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;

final class LibraryTreeMouseAdapter extends MouseAdapter {

    private SymbolEditorDialog dialog;

    LibraryTreeMouseAdapter(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void mousePressed(MouseEvent e) {
        try {
            dialog.library = null;
            dialog.symbolPanel.schematic = null;
            dialog.symbolPanel.repaint();
            dialog.symbolPanel.repaint();

            // With nothing selected, getSelectionPath returns null and the exception is swallowed,
            // as is one from loadLibrary on the root, so the press only clears the preview.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) dialog.libraryTree.getSelectionPath().getLastPathComponent();

            if (e.getButton() == MouseEvent.BUTTON1) {

                if (node != null) {
                    node.getUserObject();
                    dialog.loadLibrary(node);
                }
            }
        } catch (Exception ex) {
        }
    }
}
