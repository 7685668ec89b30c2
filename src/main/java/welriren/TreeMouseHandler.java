/*
 * On a mouse press, reads the selected node of the PackageDialog's tree and the pressed button,
 * and discards both. An empty selection throws, and the exception is swallowed.
 */
package welriren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TreeMouseHandler extends MouseAdapter {
    private PackageDialog owner;

    TreeMouseHandler(PackageDialog panel) {
        this.owner = panel;
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        try {
            // 只读取当前选中节点和按键，不做其他处理
            owner.tree.getSelectionPath().getLastPathComponent();
            event.getButton();
        } catch (Exception e) {
        }
    }
}
