/*
 * Draws each JList entry as a label with the entry's text and the icon of the first DrawItem whose
 * name equals that text. One label is reconfigured and returned for every cell, so each call must
 * reset colors and icon before drawing.
 */
package cytavel;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import common.DrawItem;

public final class IconCellRenderer extends JLabel implements ListCellRenderer
{

    /**
     * Stays an empty list when the constructor receives null, so the lookup loop simply finds no
     * icon.
     */
    private ArrayList items = new ArrayList();

    public IconCellRenderer ( final ArrayList i )
    {
        // Opaque so the background colors set for each cell are actually painted.
        this.setOpaque ( true );
        this.setHorizontalAlignment ( JLabel.LEFT );
        this.setVerticalAlignment ( JLabel.CENTER );

        if ( i != null )
        {
            this.items = i;
        }
    }

    @Override
    public final Component getListCellRendererComponent (
            final JList list,
            final Object value,
            final int index,
            final boolean isSelected,
            final boolean cellHasFocus )
    {
        // List values must be Strings; any other type throws ClassCastException here.
        final String s = ( String ) value;

        if ( isSelected )
        {
            this.setBackground ( list.getSelectionBackground() );
            this.setForeground ( list.getSelectionForeground() );
        }
        else
        {
            this.setBackground ( list.getBackground() );
            this.setForeground ( list.getForeground() );
        }
        // Cleared first because the label is shared; otherwise a cell with no matching item would
        // keep the previous cell's icon.
        this.setIcon ( null );
        if ( ( s != null ) && ( this.items != null ) )
        {
            for ( int i = 0; i < this.items.size(); i++ )
            {
                final DrawItem tli = ( DrawItem ) this.items.get ( i );
                if ( tli.name.equals ( s ) )
                {
                    this.setIcon ( tli.getIcon() );
                    break;
                }
            }
        }
        this.setText ( s );

        return this;
    }
}
