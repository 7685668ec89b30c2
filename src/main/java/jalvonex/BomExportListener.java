/*
 * Asks for a save path, starting in the project directory, and then writes the text from bomText
 * and confirms. bomText walks the tabs in order, and within each sheet the part keys in sorted
 * order.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import common.FileUtil;
import welriren.Part;

/**
 * Export > BOM: one line per part of every sheet (reference, value, footprint, library).
 */
final class BomExportListener implements ActionListener {
	private schematic owner;
	BomExportListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		JFileChooser chooser = new JFileChooser(owner.projectDir);
		// Cancel or closing the chooser writes nothing.
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		FileUtil.writeText(chooser.getSelectedFile().getPath(), bomText(owner));
		JOptionPane.showMessageDialog(null, "BOM saved");
	}

	static String bomText(schematic owner)
	{
		String text = "Reference,Value,Footprint,Library\n";
		for (int i = 0; i < owner.sheetTabs.getTabCount(); i++) {
			SchematicPanel sheet = (SchematicPanel) owner.sheetTabs.getComponentAt(i);
			// Copying the keys into a TreeSet sorts them by natural order, so every key must be
			// comparable.
			for (Iterator it = new TreeSet(sheet.parts.keySet()).iterator(); it.hasNext();) {
				Part part = (Part) sheet.parts.get(it.next());
				// Reference and number are joined directly, so R and 3 give R3.
				text += part.reference + part.number + "," + part.valueText + "," + part.footprintName + ","
						+ part.libraryFile + "\n";
			}
		}
		return text;
	}
}
