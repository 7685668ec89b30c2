package welriren;

import javax.swing.JFrame;

/**
 * The manufacturer window: maintains the manufacturer list of a package.
 */
public class ManufacturerFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	public ManufacturerFrame() {
		// TODO: the manufacturer window (J18)
	}
}
