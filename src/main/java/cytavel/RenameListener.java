/*
 * Renames a group. The level-1 tree node it is given holds a SymbolGroup, whose groupName is
 * replaced by the entered text before the tree is rebuilt.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

final class RenameListener implements ActionListener {

	private DefaultMutableTreeNode node;

	private SymbolEditorPanel panel;

	RenameListener(SymbolEditorPanel thePanel, DefaultMutableTreeNode theNode) {
		panel = thePanel;
		node = theNode;
	}

	public final void actionPerformed(final ActionEvent evt) {
		String command = evt.getActionCommand();
		if (command.equals("Rename")) {
			String newname = JOptionPane.showInputDialog(null,
					"Enter new name", "Enter new name",
					JOptionPane.QUESTION_MESSAGE);
			// Only cancel (null) aborts; an empty name is accepted.
			if (newname == null) {
				return;
			}
			try {
				// If the node's user object is not a SymbolGroup, the cast throws and the catch
				// swallows it, so nothing changes.
				SymbolGroup g = (SymbolGroup) node.getUserObject();
				g.groupName = newname;
				panel.refreshTree();
			} catch (Exception ee) {

			}
		}

	}
}
