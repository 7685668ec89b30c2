package jalvonex;

/**
 * After the UI update, gives the box a new LineCheckIcon if it had an icon, and makes it
 * transparent.
 */
final class IconCheckBoxUpdater implements Runnable {
	private IconCheckBox checkBox;
	IconCheckBoxUpdater(IconCheckBox b)
	{
		checkBox = b;
	}
	public final void run()
	{
		if (((IconCheckBox) checkBox).savedIcon != null) {
			checkBox.setIcon(new LineCheckIcon());
		}
		checkBox.setOpaque(false);
	}
}
