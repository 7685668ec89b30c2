/*
 * Passes every action it receives to the schematic editor's saveProjectAs and ignores the event
 * itself.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAsListener implements ActionListener
{
	private schematic editor;
	
	SaveAsListener(schematic schematic_)
	{
		editor=schematic_;
	}
	
	public final void actionPerformed (ActionEvent event)
	{
		editor.saveProjectAs();
	}
}
