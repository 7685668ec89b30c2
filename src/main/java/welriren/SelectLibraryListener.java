/*
 * Turns the node selected in the PartLibraryDialog tree into a type and subtype, returns them
 * through the dialog's shared selection pair, then closes the dialog.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import common.FileUtil;

final class SelectLibraryListener implements ActionListener {
	private PartLibraryDialog dialog;

	SelectLibraryListener(PartLibraryDialog li) {
		dialog = li;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) dialog.tree
				.getSelectionPath().getLastPathComponent();
		DefaultMutableTreeNode parentNode = node;
		String role = FileUtil.nodePath(node);
		// split the node path into its '/' separated parts
		ArrayList<String> list = new ArrayList<String>();
		while (true) {
			int p = role.indexOf("/");
			if (p <= 0) {
				list.add(role);
				break;
			}
			String s = role.substring(0, p);
			list.add(s);
			role = role.substring(p + 1);
		}
		TextPair type = new TextPair();
		// Only paths starting with "Type", in any case, are used. "Type/Res/SMD" gives first "Res"
		// and second "SMD"; "Type/Res" or any deeper path sets only first.
		if (list.size() >= 2 && list.get(0).equalsIgnoreCase("Type")) {
			type.first = list.get(1);
			if (list.size() == 3) {
				type.second = list.get(2);
			}
		}
		TextPair t = type;
		dialog.selection.first = t.first;
		dialog.selection.second = t.second;
		dialog.dispose();

	}
}
