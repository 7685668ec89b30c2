package jalvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * The label of a sheet tab takes the tab's clicks: a click selects the sheet, a double click
 * renames it.
 */
final class SheetTabMouseListener extends MouseAdapter {
	private JLabel label;
	private JTabbedPane tabs;
	SheetTabMouseListener(schematic owner, JLabel label, JTabbedPane tabs)
	{
		this.label = label;
		this.tabs = tabs;
	}
	public final void mousePressed(MouseEvent event)
	{
		tabs.setSelectedIndex(tabs.indexOfTabComponent(label));
		if (event.getClickCount() == 2) {
			String name = JOptionPane.showInputDialog(null, "Sheet name", label.getText());
			if (name != null && name.trim().length() > 0) {
				label.setText(name.trim());
			}
		}
	}
}
