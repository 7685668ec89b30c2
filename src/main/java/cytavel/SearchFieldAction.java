/*
 * Lets the user type an exact list label into the picker's search field and press Enter to mark
 * the matching element, using the same labels and marking loops as ListSelectionHandler. Text that
 * is not exactly a label in the list model, including a case difference or extra spaces, does
 * nothing. Unlike the list handler, this path neither repaints nor closes the dialog itself.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.ArcShape;
import common.CircleShape;
import common.PathItem;
import common.SymbolFile;
import common.TextItem;

final class SearchFieldAction implements ActionListener
{
	private SymbolFile sheet;
	private SymbolPickerDialog dialog;

	SearchFieldAction ( final SymbolPickerDialog d, final SymbolFile sh )
    {
        dialog = d;
		sheet = sh;
    }

	@Override
    public final void actionPerformed ( final ActionEvent e )
	{
        boolean modified = false;
		final String name = dialog.searchField.getText();
		// contains compares with equals against the model's Strings, so only an exact label
		// passes.
		if ( dialog.listModel.contains ( name ) )
		{
            // Changing the list selection fires the dialog's ListSelectionHandler, which marks the
            // element, repaints and disposes the dialog before the loops below run again on the
            // same data. If the label is already selected, no event fires, only these loops act
            // and the dialog stays open.
            dialog.list.setSelectedValue ( name, true );
			// Each loop marks the entry whose label equals the text and clears the mark on all
			// others; for example Circle 2 sets selected on circles element 2 only.
			for ( int i = 0; i < dialog.sheet.gateArrays.size(); i++ )
			{
				final PathItem pi = ( PathItem ) dialog.sheet.gateArrays.get ( i );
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
			for ( int i = 0; i < dialog.sheet.circles.size(); i++ )
			{
				final CircleShape c = ( CircleShape ) dialog.sheet.circles.get ( i );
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
			for ( int i = 0; i < dialog.sheet.texts.size(); i++ )
			{
				final ArcShape c = ( ArcShape ) dialog.sheet.texts.get ( i );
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
			for ( int i = 0; i < dialog.sheet.pins.size(); i++ )
			{
				final TextItem text = ( TextItem ) dialog.sheet.pins.get ( i );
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
			for ( int i = 0; i < dialog.symbol.texts.size(); i++ )
			{
				final TextItem text = ( ( SymbolEntry ) dialog.symbol.texts.get ( i ) ).text;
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
			for ( int i = 0; i < dialog.symbol.rectangles.size(); i++ )
			{
				final TextItem text = ( ( SymbolEntry ) dialog.symbol.rectangles.get ( i ) ).text;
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
			// Pin labels use the pin number text, so pins sharing a number are marked together.
			for ( int i = 0; i < dialog.symbol.polygons.size(); i++ )
			{
				final Pin p = ( Pin ) dialog.symbol.polygons.get ( i );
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

			for ( int i = 0; i < dialog.symbol.pins.size(); i++ )
			{
				final TextItem text = ( ( SymbolEntry ) dialog.symbol.pins.get ( i ) ).text;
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
			for ( int i = 0; i < dialog.symbol.lines.size(); i++ )
			{
				final TextItem text = ( ( SymbolEntry ) dialog.symbol.lines.get ( i ) ).text;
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
			for ( int i = 0; i < dialog.symbol.arcs.size(); i++ )
			{
				final TextItem text = ( ( SymbolEntry ) dialog.symbol.arcs.get ( i ) ).text;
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
			// The flag goes on the sheet passed in, which SymbolPickerDialog gives as its own
			// sheet, so both handlers write to one object.
			if ( modified )
			{
				sheet.modified = true;
			}
		}
	}
}
