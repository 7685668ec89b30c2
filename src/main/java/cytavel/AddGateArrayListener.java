/*
 * Handles the root node's "Add new gatearray" popup command. It asks for a name and appends a new
 * group holding one item to the ComponentSymbol held by the node. It labels that item from the
 * panel's symbol, selects it and rebuilds the tree.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

final class AddGateArrayListener implements ActionListener {

	private DefaultMutableTreeNode node;

	private SymbolEditorPanel panel;

	AddGateArrayListener(SymbolEditorPanel thePanel,
			DefaultMutableTreeNode theNode) {
		panel = thePanel;
		node = theNode;
	}

	public final void actionPerformed(final ActionEvent evt) {
		String command = evt.getActionCommand();
		// This string must equal the menu item text that TreeMouseListener builds for level-0
		// nodes.
		if (command.equals("Add new gatearray")) {
			String newname = JOptionPane.showInputDialog(null, "Enter name ",
					"Enter name", JOptionPane.QUESTION_MESSAGE);
			// Cancel gives null and an empty name is rejected, so neither case adds a group.
			if (newname == null || newname.length() <= 0) {
				return;
			}
			try {
				ComponentSymbol csym = null;
				if (node != null && (csym = (ComponentSymbol) node.getUserObject()) != null) {
					SymbolGroup g = new SymbolGroup();
					final SymbolItem cmpitem = new SymbolItem();
					g.items.add(cmpitem);
					csym.units.add(g);
					g.groupName = newname;
					cmpitem.partLabel.setText(panel.symbol.partNumber);
					cmpitem.valueLabel.setText(panel.symbol.name);
					// The new group is the last entry in units, so its index is size minus one,
					// and its single item is at index 0.
					common.FileUtil.selectGate(panel.symbol, csym.units.size() - 1, 0);
					panel.refreshTree();
				}
			} catch (Exception ee) {

			}
		}

	}

}
