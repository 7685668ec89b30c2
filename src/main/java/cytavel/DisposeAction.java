/*
 * Closes the editor window by calling its dispose method for any action event, whatever its source
 * or command.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeAction implements ActionListener
{
	private CytaVel editor;

	DisposeAction ( final CytaVel d )
    {
		this.editor = d;
     }

	@Override
    public final void actionPerformed ( final ActionEvent e )
	{
        this.editor.dispose();
	}
}
