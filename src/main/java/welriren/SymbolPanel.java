package welriren;

import javax.swing.JPanel;

/**
 * Viewer of a part's symbol.
 */
final class SymbolPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	SymbolPanel(Part part) {
		// TODO: symbol viewer panel (issue 13)
	}
}
