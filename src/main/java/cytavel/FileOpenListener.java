/*
 * Asks the editor to open a symbol on any action event; the event's source and command are not
 * read.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileOpenListener implements ActionListener
{

	private CytaVel editor;

	FileOpenListener ( final CytaVel d )
    {
        this.editor = d;
    }

    @Override
    public final void actionPerformed ( final ActionEvent e )
	{
		this.editor.openSymbol();
	}
}
