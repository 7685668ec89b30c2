package welriren;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 *  This class receives the actions when the window needs to be resized.
 */
final class ResizeListener implements ComponentListener
{
	private WelriRen editor;

	ResizeListener (WelriRen editor)
	{
		this.editor = editor;
	}

	public final void componentHidden(ComponentEvent e)
	{

	}

	public final void componentMoved(ComponentEvent e)
	{

	}

	/**
	 * Only size changes matter. Hide, move and show events fall into the empty methods.
	 */
	public final void componentResized(ComponentEvent e)
	{
		editor.resizeComponents();
	}

	public final void componentShown(ComponentEvent e)
	{

	}

}
