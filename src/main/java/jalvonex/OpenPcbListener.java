/*
 * Creates the owner's PCB window once, from the project directory and name, and afterwards only
 * re-shows and resizes it to 1000 by 800.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

import tallavan.PCB;

final class OpenPcbListener implements ActionListener {
	private schematic owner;
	OpenPcbListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		if (owner.pcbDesigner == null) {
			File f2;
			f2 = new File(owner.projectDir, owner.projectName);
			// The project file must exist and its name must end in .prj in any case, so Board.PRJ
			// passes; otherwise only a message is shown.
			if (f2.exists() && owner.projectName.toLowerCase().endsWith(".prj")) {
				owner.pcbDesigner = new PCB(owner.projectDir, owner.projectName);
				owner.pcbDesigner.setVisible(true);
				owner.pcbDesigner.setSize(1000, 800);
				owner.pcbDesigner.setDefaultCloseOperation(2);
			} else {
				JOptionPane.showMessageDialog(null, "You must open a Schematic first. OR\nCreate a new schematic and save it before open the PCB designer");
			}
		} else {
			owner.pcbDesigner.setVisible(true);
			owner.pcbDesigner.setSize(1000, 800);
		}
	}
}
