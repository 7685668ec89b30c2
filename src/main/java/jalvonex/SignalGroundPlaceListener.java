/*
 * Loads the SGND component from the owner's port library and starts placing it on the selected
 * sheet; failures inside the try are reported with the library path.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SignalGroundPlaceListener implements ActionListener {
	private schematic owner;
	SignalGroundPlaceListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		welriren.Part part;
		SchematicPanel panel;
		// The panel is fetched before the try, so a failure here is not reported.
		panel = (SchematicPanel) owner.sheetTabs.getSelectedComponent();
		try {
			part = common.ComponentUtils.readComponent(owner.portLibraryText, owner.portLibraryPath, "SGND");
			common.ComponentUtils.findComponent(owner.portLibraryText, "", part);
			common.FileUtil.ensureLibrary(part, owner.portLibraryText);
			if (part.symbol != null) {
				common.FileUtil.assignName(part, part.symbol.name + "1");
				panel.startPlacingPart(part);
			}
		} catch (Exception ex) {
			tallavan.ErrorReporter.report(owner.portLibraryPath);
		}
	}
}
