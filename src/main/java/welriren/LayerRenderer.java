package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import common.FileUtil;

/**
 * Remove on the type-tree window: drops the selected package from the saved package list and
 * refills the combo from it.
 */
final class LayerRenderer implements ActionListener {
	private WelriRenFrame frame;

	LayerRenderer(WelriRenFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		int selected = frame.packageCombo.getSelectedIndex();
		if (selected < 0) {
			return;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < frame.packageCombo.getItemCount(); i++) {
			if (i != selected) {
				list.add(((JLabel) frame.packageCombo.getComponent(i)).getText());
			}
		}
		FileUtil.saveList(list);
		FileUtil.loadPackageCombo(frame.packageCombo);
	}
}
