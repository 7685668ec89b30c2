/*
 * Applies a context-menu command to the first selected text of a symbol: changing its size,
 * changing its text, or turning it by 90 degrees. The text is taken from the first non-empty
 * selection list, checked in the order arcs, pins, lines, and an undo record for that entry is
 * stored on the canvas before any command runs. Every command ends with a repaint.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import common.FileUtil;
import common.TextItem;

final class SelectionEditListener implements ActionListener
{
    private SymbolLists selection;
    private SchematicPanel canvas;

    SelectionEditListener ( final SchematicPanel sp, final SymbolLists sl )
    {
        this.canvas = sp;
        this.selection = sl;
    }

    @Override
    public final void actionPerformed ( final ActionEvent evt )
    {
        final String menuItem = evt.getActionCommand();
        // With nothing selected, this fresh TextItem is edited instead; nothing else refers to it,
        // so the command has no visible effect and no undo record is made.
        TextItem st = new TextItem();

        if ( this.selection.arcs.size() > 0 )
        {
            st = ( ( SymbolEntry ) this.selection.arcs.get ( 0 ) ).text;
            // Recorded before the prompt, so a cancelled or invalid input still leaves an undo
            // entry.
            this.canvas.recordEdit ( 201, this.canvas.symbolItem.shapes, this.selection.arcs.get ( 0 ) );
        }
        else if ( this.selection.pins.size() > 0 )
        {
            st = ( ( SymbolEntry ) this.selection.pins.get ( 0 ) ).text;
            this.canvas.recordEdit ( 200, this.canvas.symbolItem.shapes, this.selection.pins.get ( 0 ) );
        }
        else if ( this.selection.lines.size() > 0 )
        {
            st = ( ( SymbolEntry ) this.selection.lines.get ( 0 ) ).text;
            this.canvas.recordEdit ( 202, this.canvas.symbolItem.shapes, this.selection.lines.get ( 0 ) );
        }

        if ( menuItem.equals ( "Text size" ) )
        {
            String t;
            try
            {
                // The prompt starts with the current size. A cancel returns null and a non-numeric
                // entry makes parseInt throw; either way the empty catch ends the command with
                // nothing changed.
                t = JOptionPane.showInputDialog ( null, "Enter text size : ", Integer.valueOf ( st.getFontSize() ) );
                if ( !t.equals ( null ) && ( t.length() > 0 ) )
                {
                    st.setFontSize ( Integer.parseInt ( t ) );
                    // Parsed again from the same string, so it succeeds whenever the line above
                    // did, and the new size also becomes the canvas default.
                    this.canvas.defaultTextSize = Integer.parseInt ( t );
                }
            }
            catch ( final Exception ex )
            {
            }
        }
        else if ( menuItem.equals ( "Change Text" ) )
        {
            try
            {
                final String t = JOptionPane.showInputDialog ( null, "Enter new text : ", st.getText() );
                if ( !t.equals ( null ) && ( t.length() > 0 ) )
                {
                    // With no schematic, the new text goes straight to st. This block checks
                    // canvas.selection in the order arcs, lines, pins, which is not the order used
                    // to pick st.
                    if ( this.canvas.schematic != null )
                    {
                        if ( this.canvas.selection.arcs.size() > 0 )
                        {
                            FileUtil.setAttributeText ( this.canvas.schematic, t );
                        }
                        else if ( this.canvas.selection.lines.size() > 0 )
                        {
                            FileUtil.setNameText ( this.canvas.schematic, t );
                        }
                        else if ( this.canvas.selection.pins.size() > 0 )
                        {
                            FileUtil.setRefText ( this.canvas.schematic, t );
                        }
                        else
                        {
                            st.setText ( t );
                        }
                    }
                    else
                    {
                        st.setText ( t );
                    }
                }
            }
            catch ( final Exception ex )
            {
            }
        }
        else if ( menuItem.equals ( "Rotate 90" ) )
        {
            // Worked values: 0 becomes 90, 300 becomes 390 and then 30, and 270 becomes 360, which
            // is kept because only values above 360 wrap.
            double rotation = 0;
            rotation = st.getRotation();
            rotation = rotation + 90;
            if ( rotation > 360 )
            {
                rotation = rotation - 360;
            }
            st.setRotation ( rotation );
        }
        this.canvas.repaint();
    }

}
