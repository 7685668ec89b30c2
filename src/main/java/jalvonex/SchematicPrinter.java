package jalvonex;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public final class SchematicPrinter implements Printable {
	// Private data
	private SchematicPanel component;
	private String paperSize;

	// Constructor
	public SchematicPrinter(SchematicPanel panel, String size)
	{
		this.paperSize = "A3";
		this.component = new SchematicPanel();
		this.paperSize = size;
		this.component = panel;
	}

	// Render the current page of the schematic
	public final int print(Graphics g, PageFormat format, int pageNumber)
	{
		// No actions for pages after the first
		if (pageNumber > 0)
			return NO_SUCH_PAGE;
			
		// Convert render target
		Graphics2D g2d;
		g2d = (Graphics2D) g;
		
		// Obtain printable area
		double x;
		double y;
		double w;
		double h;
		x = format.getImageableX();
		y = format.getImageableY();
		w = format.getImageableWidth();
		h = format.getImageableHeight();
		
		// Obtain page size
		double sx;
		double sy;
		Rectangle2D size;
		size = common.FileUtil.readPageSize(paperSize);
		sx = size.getWidth();
		sy = size.getHeight();
		
		// Translate to leave a margin inside the printable area
		g2d.translate(x + 7.2, y + 7.2);
		
		// Calculate available area
		Rectangle2D.Double clipArea;
		// Each side shrinks by 15.4, slightly more than twice the 7.2 margin.
		clipArea = new Rectangle2D.Double(0, 0, w - 15.4, h - 15.4);
		
		// Calculate scale factor to fit page
		double scale;
		// The scale fits both page width and height; for example, a 500-wide area for a 1000-wide page
		// gives at most 0.5.
		scale = Math.min(clipArea.getWidth() / sx, clipArea.getHeight() / sy);
		// The border is drawn before scaling, so its line width stays unscaled.
		g2d.draw(clipArea);
		
		// Apply scale transformation
		g2d.scale(scale, scale);
		
		// Shift the origin down by the page height
		g2d.translate(0, sy);
		
		// Save grid visibility setting
		boolean gridVisible;
		// The grid flag is saved so the on-screen setting is the same after printing.
		gridVisible = component.gridVisible;
		
		// Disable grid for print
		component.gridVisible = false;
		
		// Draw the schematic scene
		component.drawScene(g2d, scale);
		
		// Turn the grid back on
		component.gridVisible = true;
		
		// Restore original grid visibility
		component.gridVisible = gridVisible;
		
		return PAGE_EXISTS;
	}
}
