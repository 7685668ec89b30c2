/*
 * Applies the page name chosen in the owner's paper combo to the selected sheet, storing the name
 * and its bounds from readPageSize, then repaints.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PaperComboListener implements ActionListener {
	private schematic owner;
	PaperComboListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		SchematicPanel panel;
		String pageValue;
		pageValue = (String) owner.paperCombo.getSelectedItem();
		// A null selection, as with an empty combo, leaves the sheet unchanged.
		if (pageValue == null)
			return;
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		panel.anchorCell = pageValue;
		panel.pageBounds = common.FileUtil.readPageSize(pageValue);
		panel.repaint();
	}
}
