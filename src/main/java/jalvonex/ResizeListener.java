package jalvonex;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

// when the editor is resized, resize its contents
final class ResizeListener implements ComponentListener
{	
	// schematic editor reference
	private schematic editor;
	
	// create using reference to editor 
	ResizeListener(schematic schematic_)
	{
		editor=schematic_;
	}	
	
	public final void componentResized (ComponentEvent e)
	{
		// Every resize lays out the whole editor again; move, show and hide events are ignored.
		editor.adjustDivider();
	}

	public final void componentMoved (ComponentEvent e)
	{
	}

	public final void componentShown (ComponentEvent e)
	{
	}

	public final void componentHidden (ComponentEvent e)
	{
	}
}
