package jalvonex;

/**
 * Creates a new BH_Frame and makes it visible each time run is called.
 */
final class MainFrameLauncher implements Runnable {
	MainFrameLauncher()
	{
	}
	public final void run()
	{
		BH_Frame frame;
		frame = new BH_Frame();
		frame.setVisible(true);
	}
}
