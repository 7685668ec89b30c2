/*
 * Zooms in the editor's own canvas on any action event by handing the editor's canvas field to its
 * zoomIn method.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomInAction implements ActionListener
{

	private CytaVel editor;

	ZoomInAction ( final CytaVel d )
    {
        this.editor = d;
    }

	@Override
    public final void actionPerformed ( final ActionEvent e )
	{
		this.editor.zoomIn ( this.editor.canvas );
	}
}
