/*
 * Runnable that is run on the event queue to open the SpiceModel_verify window.
 */
package jalvonex;

final class AppLauncher implements Runnable {
	AppLauncher() {
		super();
	}

	/**
	 * Implements Runnable.run()
	 */
	public final void run() {
		new SpiceModel_verify().setVisible(true);

	}

}
