/*
 * Repaints the schematic panel whenever text is inserted into a watched document; removals and
 * style changes trigger no repaint. Swing queues repaint requests, so several quick inserts can be
 * drawn in one paint.
 */
package cytavel;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class CanvasDocumentListener implements DocumentListener
{
	private SchematicPanel canvas;

	CanvasDocumentListener ( final SchematicPanel sp )
    {
		this.canvas =sp;
	}

	@Override
    public final void changedUpdate ( final DocumentEvent e )
    {
        // Styles and font events ignored
    }

	@Override
    public final void insertUpdate ( final DocumentEvent e )
	{
		this.canvas.repaint ();
	}

	@Override
    public final void removeUpdate ( final DocumentEvent e )
	{
		// Remove events ignored
	}
}
