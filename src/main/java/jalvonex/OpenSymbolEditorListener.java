/*
 * Creates the CytaVel window on first use and stores it in the owner as symbolEditor, so later
 * actions re-show and resize that instance to 1000 by 800.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import cytavel.CytaVel;

final class OpenSymbolEditorListener implements ActionListener {
	private schematic owner;
	OpenSymbolEditorListener(schematic owner)
	{
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent event)
	{
		if (owner.symbolEditor == null) {
			owner.symbolEditor = new CytaVel();
			owner.symbolEditor.setVisible(true);
			owner.symbolEditor.setSize(1000, 800);
			owner.symbolEditor.setDefaultCloseOperation(2);
		} else {
			owner.symbolEditor.setVisible(true);
			owner.symbolEditor.setSize(1000, 800);
		}
	}
}
