/*
 * Starts a new symbol in the editor on any action event; the event's source and command are not
 * read.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileNewListener implements ActionListener
{

	private CytaVel editor;

	FileNewListener ( final CytaVel d )
    {
		this.editor = d;
    }

	@Override
    public final void actionPerformed ( final ActionEvent e )
	{
		this.editor.newSymbol();
	}
}
