package common;

import java.io.File;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Static helpers shared by all programs of the suite.
 */
public class FileUtil {

	/**
	 * Tree of a folder on disk: a node for the folder and one below it for each file and
	 * folder it holds, user objects LabeledNode(name, 1); the top node holds the folder's
	 * whole path. Children are added to parent, or to a new top node when parent is null.
	 */
	public static DefaultMutableTreeNode buildTree(DefaultMutableTreeNode parent, File dir) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(
				new LabeledNode(parent == null ? dir.getPath() : dir.getName(), 1));
		if (parent != null) {
			parent.add(node);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				buildTree(node, file);
			}
		}
		return node;
	}

	/**
	 * The texts of the nodes from the root down to node, joined with "/".
	 */
	public static String nodePath(DefaultMutableTreeNode node) {
		StringBuilder path = new StringBuilder();
		for (TreeNode part : node.getPath()) {
			if (path.length() > 0) {
				path.append('/');
			}
			path.append(((DefaultMutableTreeNode) part).getUserObject());
		}
		return path.toString();
	}
}
