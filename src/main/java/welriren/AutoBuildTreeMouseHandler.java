/*
 * Forwards a left-button press on an AutoBuildPart's tree to AutoBuildPart.selectNode, passing the
 * tree's selected node. It uses the current selection, not the node under the pointer; with no
 * selection the null path throws and the press is ignored.
 */
package welriren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;

final class AutoBuildTreeMouseHandler extends MouseAdapter {
    private AutoBuildPart autoBuildPart;

    AutoBuildTreeMouseHandler(AutoBuildPart panel) {
        this.autoBuildPart = panel;
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        try {
            DefaultMutableTreeNode selected = (DefaultMutableTreeNode) this.autoBuildPart.tree.getSelectionPath().getLastPathComponent();
            if (event.getButton() == 1 && selected != null) {
                AutoBuildPart.selectNode(this.autoBuildPart, selected);
            }
        } catch (Exception ex) {
        }
    }
}
