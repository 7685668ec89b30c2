/*
 * Passes each component-resized event to the frame's onResize; other component events keep
 * ComponentAdapter's empty handlers.
 */
package jalvonex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeAdapter extends ComponentAdapter
{
	// frame
	private BH_Frame frame;

	ResizeAdapter(BH_Frame frame)
	{
		super();
		this.frame = frame;
	}

	public final void componentResized(ComponentEvent event)
	{
		frame.onResize(event);
	}
}
