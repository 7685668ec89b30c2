package jalvonex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeAdapter extends ComponentAdapter
{
	// frame
	private BH_Frame myFrame;

	ResizeAdapter(BH_Frame frame)
	{
		super();
		myFrame = frame;
	}

	public final void componentResized(ComponentEvent event)
	{
		// Forwards every resize event to the frame given at construction.
		myFrame.onResize(event);
	}
}
