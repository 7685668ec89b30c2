/*
 * Reacts to a pick in the symbol picker list by marking the matching drawing element, clearing the
 * mark on every other one, then repainting and closing the picker. Each label is rebuilt here with
 * the same prefix and index or text that SymbolPickerDialog.populateList used, so the two must
 * stay in step. The mark is a different boolean for each kind: locked for paths, selected for
 * circles and pins, filled for arcs and mirrorX for text entries.
 */
package cytavel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import common.ArcShape;
import common.CircleShape;
import common.ComponentUtils;
import common.PathItem;
import common.SymbolFile;
import common.TextItem;

final class ListSelectionHandler implements ListSelectionListener
{
	private SymbolFile sheet;
	private SchematicPanel canvas;
    private ComponentUtils settings;
    private SymbolPickerDialog dialog;

	/**
	 * The sheet passed in is the dialog's own sheet, since SymbolPickerDialog hands over its
	 * field, so this.sheet and dialog.sheet are one object.
	 */
	ListSelectionHandler ( final SymbolPickerDialog d, final SymbolFile sh, final SchematicPanel sp, final ComponentUtils tl )
    {
        this.dialog = d;
		this.sheet = sh;
		this.canvas = sp;
        this.settings = tl;
    }

	@Override
    public final void valueChanged ( final ListSelectionEvent e )
	{
        boolean modified = false;
		final String name = ( String ) this.dialog.list.getSelectedValue();
		// A null value occurs when the selection is cleared; then nothing is changed and the
		// dialog stays open.
		if ( name != null )
		{
			for ( int i = 0; i < this.dialog.sheet.gateArrays.size(); i++ )
			{
				final PathItem pi = ( PathItem ) this.dialog.sheet.gateArrays.get ( i );
				if ( name.equals ( "Polygon/Line " + Integer.toString ( i ) ) )
				{
					pi.locked = true;
					modified = true;
				}
				else
				{
					pi.locked = false;
				}
			}
			for ( int i = 0; i < this.dialog.sheet.circles.size(); i++ )
			{
				final CircleShape c = ( CircleShape ) this.dialog.sheet.circles.get ( i );
				if ( name.equals ( "Circle " + Integer.toString ( i ) ) )
				{
					c.selected = true;
					modified = true;
				}
				else
				{
					c.selected = false;
				}
			}
			for ( int i = 0; i < this.dialog.sheet.texts.size(); i++ )
			{
				final ArcShape c = ( ArcShape ) this.dialog.sheet.texts.get ( i );
				if ( name.equals ( "Arc " + Integer.toString ( i ) ) )
				{
					c.filled = true;
					modified = true;
				}
				else
				{
					c.filled = false;
				}
			}
			// Text-based labels can repeat; if two items share the same text, one pick marks both.
			for ( int i = 0; i < this.dialog.sheet.pins.size(); i++ )
			{
				final TextItem text = ( TextItem ) this.dialog.sheet.pins.get ( i );
				if ( name.equals ( "Text " + text.getText() ) )
				{
					text.mirrorX = true;
					modified = true;
				}
				else
				{
					text.mirrorX = false;
				}
			}
			// Symbol text entries are SymbolEntry wrappers, so the mark goes on their inner
			// TextItem.
			for ( int i = 0; i < this.dialog.symbol.texts.size(); i++ )
			{
				final TextItem text = ( ( SymbolEntry ) this.dialog.symbol.texts.get ( i ) ).text;
				if ( name.equals ( "PinName " + text.getText() ) )
				{
					text.mirrorX = true;	// Selected
					modified = true;
				}
				else
				{
					text.mirrorX = false;	// Not selected
				}
			}
			for ( int i = 0; i < this.dialog.symbol.rectangles.size(); i++ )
			{
				final TextItem text = ( ( SymbolEntry ) this.dialog.symbol.rectangles.get ( i ) ).text;
				if ( name.equals ( "PinNo " + text.getText() ) )
				{
                    text.mirrorX = true;	// Selected
                    modified = true;
				}
				else
				{
					text.mirrorX = false;	// Not selected
				}
			}
			for ( int i = 0; i < this.dialog.symbol.polygons.size(); i++ )
			{
				final Pin p = ( Pin ) this.dialog.symbol.polygons.get ( i );
				if ( name.equals ( "Pin " + p.pinNumber.getText() ) )
                {
                    p.selected = true;	// Selected
                    modified = true;
                }
				else
				{
					p.selected = false;	// Not selected
				}
			}

			for ( int i = 0; i < this.dialog.symbol.pins.size(); i++ )
			{
				final TextItem text = ( ( SymbolEntry ) this.dialog.symbol.pins.get ( i ) ).text;
				if ( name.equals ( "Ref " + text.getText() ) )
				{
                    text.mirrorX = true;	// Selected
                    modified = true;
				}
				else
				{
					text.mirrorX = false;	// Not selected
				}
			}
			for ( int i = 0; i < this.dialog.symbol.lines.size(); i++ )
			{
				final TextItem text = ( ( SymbolEntry ) this.dialog.symbol.lines.get ( i ) ).text;
				if ( name.equals ( "PartName " + text.getText() ) )
				{
                    text.mirrorX = true;	// Selected
                    modified = true;
				}
				else
				{
					text.mirrorX = false;	// Not selected
				}
			}
			for ( int i = 0; i < this.dialog.symbol.arcs.size(); i++ )
			{
				final TextItem text = ( ( SymbolEntry ) this.dialog.symbol.arcs.get ( i ) ).text;
				if ( name.equals ( "Attribut " + text.getText() ) )
				{
                    text.mirrorX = true;	// Selected
                    modified = true;
				}
				else
				{
					text.mirrorX = false;	// Not selected
				}
			}
			// The flag is only raised here, so a pick that matched nothing leaves sheet.modified
			// as it was, which is false unless an earlier action raised it.
			if ( modified )
			{
				this.sheet.modified = true;
			}
			this.canvas.repaint();
            this.settings.mode = 397;
            // No getValueIsAdjusting check is made, so the first selection event of a pick already
            // does all the work and closes the dialog.
            this.dialog.dispose();
		}
	}
}
