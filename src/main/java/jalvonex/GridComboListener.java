package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// apply the grid size chosen in the combo box
final class GridComboListener implements ActionListener
{
	private schematic editor;

	GridComboListener(schematic schematic_)
	{
		editor=schematic_;
	}

	// read the grid size from the selected item
	public final void actionPerformed(ActionEvent e)
	{
		String item=(String)editor.gridCombo.getSelectedItem();
		// Each item needs a five-character prefix before the number, e.g. "Grid 10" gives 10; any
		// other text makes parseInt throw.
		item=item.substring(5);
		int gridSize=Integer.parseInt(item);

		// set grid on active schematic panel
		SchematicPanel schPanel=(SchematicPanel)editor.sheetTabs.getSelectedComponent();
		// Applies only to the selected sheet; the other sheets keep their grid.
		schPanel.setGridSpacing(gridSize);
		schPanel.repaint();
	}
}
