package welriren;

import javax.swing.JPanel;

/**
 * Viewer of a part's footprint.
 */
final class FootprintPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	FootprintPanel(Part part) {
		// TODO: footprint viewer panel (issue 13)
	}
}
