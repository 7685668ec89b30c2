/*
 * A DefaultMutableTreeNode with no user object and no added behaviour.
 */
package welriren;

import javax.swing.tree.DefaultMutableTreeNode;

public final class LibraryTreeNode extends DefaultMutableTreeNode {
	public LibraryTreeNode() {
		
	}
}
