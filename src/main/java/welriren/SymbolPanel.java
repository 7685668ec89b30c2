/*
 * Builds a white schematic viewer that fills the panel and shows the first item of the part's
 * first symbol unit, using a new empty symbol when the part has none.
 */
package welriren;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextField;

import cytavel.ComponentSymbol;
import cytavel.SchematicPanel;
import cytavel.SymbolItem;

/**
 * Viewer of a part's symbol (its first gate).
 */
final class SymbolPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	SchematicPanel viewer = new SchematicPanel(new JTextField(), new JTextField());

	SymbolPanel(Part part) {
		setLayout(new java.awt.BorderLayout());
		add(viewer);
		viewer.setBackground(Color.white);
		viewer.setTool(4);
		// Same page size and tolerance as the part editor's symbol viewer.
		viewer.state.pageWidth = 1000;
		viewer.state.pageHeight = 1000;
		viewer.state.tolerance = 0.2;
		ComponentSymbol symbol = part.symbol == null ? new ComponentSymbol() : part.symbol;
		SymbolItem item = symbol.units.get(0).items.get(0);
		viewer.setSchematic(symbol, item);
	}
}
