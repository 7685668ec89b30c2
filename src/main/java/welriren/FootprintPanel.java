/*
 * Shows one part's footprint in a canvas with a fixed page size, tolerance and tool; a part whose
 * footprint is null gets an empty FootprintData instead.
 */
package welriren;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextField;

import dalvofen.FootprintCanvas;
import dalvofen.FootprintData;

/**
 * Viewer of a part's footprint.
 */
final class FootprintPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The canvas's three text fields are never added to this panel, so they are not shown.
	 */
	FootprintCanvas viewer = new FootprintCanvas(new JTextField(), new JTextField(), new JTextField());

	FootprintPanel(Part part) {
		setLayout(new java.awt.BorderLayout());
		add(viewer);
		viewer.setBackground(Color.black);
		viewer.setTool(4);
		viewer.state.pageWidth = 15000;
		viewer.state.pageHeight = 12000;
		viewer.state.tolerance = 0.006;
		viewer.loadFootprint(part.footprint == null ? new FootprintData() : part.footprint);
	}
}
