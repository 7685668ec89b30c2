/*
 * Zooms out the editor's own canvas on any action event by handing the editor's canvas field to
 * its zoomOut method.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomOutAction implements ActionListener
{

	private CytaVel editor;

	ZoomOutAction ( final CytaVel d )
    {
        this.editor = d;
    }

    @Override
    public final void actionPerformed ( final ActionEvent e )
	{
		this.editor.zoomOut ( this.editor.canvas );
	}
}
