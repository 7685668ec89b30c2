/*
 * Removes the selected entry from the AutoBuildPart label list by saving the text of every other
 * label through FileUtil.saveList. It then clears the tree by giving its model a null root.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import common.FileUtil;

/**
 *  Removes the selected entry from the part list and stores the remaining entries.
 */
final class PartListListener implements ActionListener
{
	private AutoBuildPart buildPart;

	PartListListener (AutoBuildPart buildPart)
	{
		this.buildPart = buildPart;
	}

	public final void actionPerformed (ActionEvent e)
	{
		int selectedIndex = buildPart.labelList.getSelectedIndex();

		// Nothing happens when no entry is selected, as the index is then -1.
		if (selectedIndex >= 0)
		{
			JLabel label;
			ArrayList<String> updatedList = new ArrayList<String>();

			// Example: with three labels and index 1 selected, the texts of labels 0 and 2 are
			// saved, in that order.
			for (int i = 0; i < buildPart.labelList.getItemCount(); i++)
			{
				if (i != selectedIndex)
				{
					label = (JLabel) buildPart.labelList.getComponent(i);
					updatedList.add(label.getText());
				}
			}
			FileUtil.saveList(updatedList);
			buildPart.treeModel.setRoot(null);
			buildPart.tree.setModel(buildPart.treeModel);
		}
	}
}
