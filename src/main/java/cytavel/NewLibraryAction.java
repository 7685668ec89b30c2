/*
 * New button handler. Under the selected directory node it asks for a library name, turns it into
 * a .sym path and refuses names already in the package. It then creates the file, saves the setup
 * and reloads the dialog with the new library selected. Any exception, including having no tree
 * selection, ends in the same directory message.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import common.FileUtil;
import common.SymbolFile;

final class NewLibraryAction implements ActionListener {

    private SymbolEditorDialog dialog;

    NewLibraryAction(SymbolEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        String libName;

        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) dialog.libraryTree.getSelectionPath().getLastPathComponent();
            String parent = FileUtil.nodePath(node);
            // Only a node that is a directory inside the current package may get a new library.
            if (SymbolFile.isDirectory(dialog.state.packageName, parent)) {
                libName = JOptionPane.showInputDialog(null, "Enter new Library name :");
                if (libName != null && libName.length() > 0) {

                    // A name with a dot must end in .sym, so "gates.txt" is refused.
                    if (libName.toLowerCase().contains(".") && !libName.toLowerCase().endsWith(".sym")) {
                        JOptionPane.showMessageDialog(null, "Error !  File name must be in  *.sym");
                        return;
                    } else if (!libName.toLowerCase().endsWith(".sym")) {
                        // Plain names get the parent path and the extension, so parent "logic" and
                        // "gates" become "logic/gates.sym". A name already ending in .sym is kept
                        // as typed, without the parent.
                        libName = parent + "/" + libName + ".sym";
                    }
                    boolean isDupplicated = false;
                    ArrayList list = SymbolFile.symbolsFromTree(dialog.state.packageName);
                    for (int i = 0; i < list.size(); i++) {
                        String lib = (String) list.get(i);
                        // Compared ignoring case against each library path of the package, so
                        // "Logic/Gates.SYM" counts as a duplicate of "logic/gates.sym".
                        if (libName.equalsIgnoreCase(lib)) {
                            JOptionPane.showMessageDialog(null, "Library already exist\n" + libName);
                            isDupplicated = true;
                            break;
                        }
                    }
                    if (!isDupplicated) {
                        SymbolFile.writeTextFile(dialog.state.packageName, libName);
                        // Set before saveSetup so that the saved setup, and the loadSetup that
                        // reads it back, both point at the new library.
                        dialog.state.libraryName = libName;
                        ArrayList items = new ArrayList();
                        for (int i = 0; i < dialog.packageCombo.getItemCount(); i++) {
                            JLabel lab = (JLabel) dialog.packageCombo.getComponent(i);
                            items.add(lab.getText());
                        }
                        FileUtil.saveSetup(items, dialog.state.packageName, dialog.state.libraryName, dialog.state.symbolName, "SYMBOL");
                        dialog.loadSetup();
                        dialog.selectTreePath(dialog.state.libraryName);
                        dialog.libraryTree.scrollRowToVisible(dialog.libraryTree.getSelectionRows()[0]);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(null, "Selected node must be a directory");
                return;
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "You must selected directory node");
            return;
        }
    }
}
