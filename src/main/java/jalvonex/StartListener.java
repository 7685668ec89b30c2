/*
 * Handles the Start button by walking the frame's library tree in preorder. It collects into a
 * local list the paths of type-1 nodes that are not directories.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import common.FileUtil;
import common.LabeledNode;

import javax.swing.tree.DefaultMutableTreeNode;

// collect all model files in the library tree
final class StartListener implements ActionListener {
    private SpiceModel_verify frame;

    StartListener(SpiceModel_verify m_frame_) {
        this.frame = m_frame_;
    }

    public final void actionPerformed(ActionEvent event) {
        // walk all nodes of the library tree
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.frame.libraryTree.treeModel.getRoot();
        Enumeration enumeration = root.preorderEnumeration();

        String libraryPath = frame.libraryPathField.getText();

        ArrayList fileList = new ArrayList();

        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
            LabeledNode ln = (LabeledNode) node.getUserObject();

            // Nodes that LibraryTreePanel wrapped from plain strings have type 2 and are skipped.
            // File.isDirectory is false for a missing path, so such paths are also added.
            if (ln.nodeType == 1) {
                String name = FileUtil.nodePath(node);

                // is it a file
                File file = new File(name);
                if (!file.isDirectory()) {
                    fileList.add(name);
                }
            }
        }

    }


}
