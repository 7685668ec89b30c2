/*
 * Rebuilds the main frame's type tree when its package combo changes. The selected child label's
 * text becomes settings.zipPath, and ComponentUtils.readTypeTree loads that archive into a new
 * model set on the tree. Any exception is swallowed, leaving the previous tree with zipPath
 * already changed.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import common.ComponentUtils;

final class PackageSelectionListener implements ActionListener {

	  private WelriRenFrame frame;
	   PackageSelectionListener(WelriRenFrame frm) {frame = frm;}
	@Override
	public final void actionPerformed(final ActionEvent e) {
		int index = frame.packageCombo.getSelectedIndex();
		try {
			// An index of -1 (no selection) leaves everything unchanged.
			if(index >= 0) {
			JLabel label = (JLabel)frame.packageCombo.getComponent(index);
			frame.settings.zipPath =label.getText();	
			 DefaultMutableTreeNode node = ComponentUtils.readTypeTree(frame.settings.zipPath);
			 frame.treeModel = new DefaultTreeModel(node);			
			    frame.tree.setModel(frame.treeModel);		
			}
		}
		catch(Exception ex) {
			
		}
	
	}

}
