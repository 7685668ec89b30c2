/*
 * Forwards any action event to the editor's delete method, ignoring the event's contents.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteAction implements ActionListener
{
	private CytaVel editor;
	DeleteAction ( final CytaVel d )
    {
		this.editor = d;
     }

	@Override
    public final void actionPerformed ( final ActionEvent e )
	{
		this.editor.delete ();
	}
}
