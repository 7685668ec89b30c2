/*
 * Rebuilds the dialog's tree when the package combo changes. The selected child label's text
 * becomes settings.zipPath, and FileUtil.buildTree reads that archive with "DATASHEET". The result
 * is installed as a fresh model and reloaded. Any exception is swallowed, so a failed build keeps
 * the old tree while zipPath already holds the new text.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import common.FileUtil;

final class PackageChangeListener  implements ActionListener{

	private PackageDialog frame;
   PackageChangeListener( PackageDialog frm){frame = frm;}
   public final void actionPerformed(final ActionEvent e) {
		int index = frame.packageCombo.getSelectedIndex();
		try {
			// An index of -1 means nothing is selected, and nothing changes.
			if(index >= 0) {
			JLabel label = (JLabel)frame.packageCombo.getComponent(index);
			frame.settings.zipPath =label.getText();	
			   DefaultMutableTreeNode node = FileUtil.buildTree(frame.settings.zipPath, "DATASHEET");			
				frame.treeModel = new DefaultTreeModel(node);			
			    frame.tree.setModel(frame.treeModel);	
			    frame.treeModel.reload();
			}
		}
		catch(Exception ex) {
			
		}
	}

}
