package common;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the supplier tree built from supplier.txt: level 0 a supplier, 1 a "Type" node or an
 * info line such as "country:France", 2 an item, 3 a sub-item.
 */
public class ApplicationStartup extends DefaultMutableTreeNode {
	/** Text of the line this node was made from. */
	public String name;

	public ApplicationStartup() {
		this("", 0);
	}

	/**
	 * level is the node's depth in the supplier tree; the tree itself gives it back (getLevel()),
	 * so it is not kept.
	 */
	public ApplicationStartup(String name, int level) {
		super(name);
		this.name = name;
	}
}
