/*
 * Loads the VCC_arrow component from the owner's port library and starts placing it on the
 * selected sheet; any exception is reported with the library path.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VccArrowPlaceListener implements ActionListener {
	private schematic owner;
	VccArrowPlaceListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		welriren.Part part;
		SchematicPanel panel;
		try {
			// An empty library text is reported and the action ends before any lookup or panel
			// access.
			if (owner.portLibraryText.length() == 0) {
				tallavan.ErrorReporter.report(owner.portLibraryPath);
				return;
			}
			panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
			part = common.ComponentUtils.readComponent(owner.portLibraryText, owner.portLibraryPath, "VCC_arrow");
			common.ComponentUtils.findComponent(owner.portLibraryText, "", part);
			common.FileUtil.ensureLibrary(part, owner.portLibraryText);
			// Without a symbol nothing is placed; a symbol named X yields X1.
			if (part.symbol != null) {
				common.FileUtil.assignName(part, part.symbol.name + "1");
				panel.startPlacingPart(part);
			}
		} catch (Exception ex) {
			tallavan.ErrorReporter.report(owner.portLibraryPath);
		}
	}
}
