/*
 * Loads the Offpage component from the owner's port library and starts placing it on the selected
 * sheet; any exception is reported with the library path.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OffpagePlaceListener implements ActionListener {
	private schematic owner;
	OffpagePlaceListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		welriren.Part part;
		SchematicPanel panel;
		try {
			panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
			part = common.ComponentUtils.readComponent(owner.portLibraryText, owner.portLibraryPath, "Offpage");
			common.ComponentUtils.findComponent(owner.portLibraryText, "", part);
			common.FileUtil.ensureLibrary(part, owner.portLibraryText);
			// Without a symbol nothing is placed; a symbol named X yields the part name X1.
			if (part.symbol != null) {
				common.FileUtil.assignName(part, part.symbol.name + "1");
				panel.startPlacingPart(part);
			}
		} catch (Exception ex) {
			tallavan.ErrorReporter.report(owner.portLibraryPath);
		}
	}
}
