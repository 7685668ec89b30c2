package welriren;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The auto-build window: a package combo, the stored label list and the package's component tree.
 */
public class AutoBuildPart extends JFrame {
	private static final long serialVersionUID = 1L;

	JComboBox zipCombo = new JComboBox();
	JComboBox labelList = new JComboBox();
	DefaultTreeModel treeModel = new DefaultTreeModel(null);
	JTree tree = new JTree(treeModel);

	public AutoBuildPart() {
		// TODO: the auto-build window (J19)
	}

	static void selectNode(AutoBuildPart frame, DefaultMutableTreeNode node) {
		// TODO: the auto-build window (J19)
	}
}
