/*
 * Checks two library tree helpers: FileUtil.buildTree over a folder, and a SpiceModel_verify
 * frame's tree after a rename followed by its Start action.
 */
package jalvonex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import common.FileUtil;
import common.LabeledNode;

public class SpiceModelVerifyTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void treeOfLibraryFolderGivesBackEachFilePath() throws Exception {
		File sub = folder.newFolder("opamp");
		File a = new File(sub, "lm358.lib");
		File b = folder.newFile("diode.lib");
		Files.writeString(a.toPath(), ".model x");

		// Every node, folders included, must have nodeType 1. The files come back in preorder,
		// with the root's diode.lib before opamp/lm358.lib.
		DefaultMutableTreeNode root = FileUtil.buildTree(null, folder.getRoot());
		List<String> files = new ArrayList<>();
		Enumeration<?> nodes = root.preorderEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			assertEquals(1, ((LabeledNode) node.getUserObject()).nodeType);
			File file = new File(FileUtil.nodePath(node));
			if (!file.isDirectory()) {
				files.add(file.getCanonicalPath());
			}
		}
		assertEquals(List.of(b.getCanonicalPath(), a.getCanonicalPath()), files);
	}

	@Test
	public void startWalksTreeAfterANodeIsRenamed() throws Exception {
		SpiceModel_verify frame = new SpiceModel_verify();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.libraryTree.treeModel.getRoot();
		root.setUserObject(new LabeledNode("lib", 1));
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(new LabeledNode("x.lib", 1));
		root.add(child);
		// A rename through the model's valueForPathChanged sets the node's type to 2, and
		// StartListener must then walk the tree without throwing.
		frame.libraryTree.treeModel.valueForPathChanged(
				new javax.swing.tree.TreePath(child.getPath()), "renamed");
		assertEquals(2, ((LabeledNode) child.getUserObject()).nodeType);
		new StartListener(frame).actionPerformed(null);
		frame.dispose();
	}
}
