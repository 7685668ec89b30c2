/*
 * Handles the context-menu commands for one symbol entry: text size and text changes go through
 * the canvas helpers for the entry's pin, and rotation turns the entry's text by 90 degrees after
 * an undo record for the pin is stored. Every command ends with a repaint.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

// symbol text editing action handler
final class SymbolTextEditListener implements ActionListener
{
	private SymbolEntry symbol;
	private SchematicPanel canvas;

    SymbolTextEditListener ( final SchematicPanel sp, final SymbolEntry se )
    {
        this.canvas = sp;
        this.symbol = se;
    }

    @Override
    public final void actionPerformed ( final ActionEvent evt )
    {
        final String menuItem = evt.getActionCommand();
        if ( menuItem.equals ( "Text size" ) )
        {
            String t;
            try
            {
                // Here the prompt starts empty rather than with the current size; cancel or
                // non-numeric input ends in the empty catch with nothing changed.
                t = JOptionPane.showInputDialog ( null, "Enter text size : ", "Set text size ", JOptionPane.QUESTION_MESSAGE );
                if ( !t.equals ( null ) && ( t.length() > 0 ) )
                {
                    final int textSize = Integer.parseInt ( t );

                    this.canvas.changePinNameSize (
                            this.canvas.symbolItem.shapes, this.symbol.pin, textSize );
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
                // The prompt starts with the entry's current text; an empty answer is ignored.
                final String t = JOptionPane.showInputDialog ( null, "Enter new text : ", this.symbol.text.getText() );
                if ( !t.equals ( null ) && ( t.length() > 0 ) )
                {
                    this.canvas.changePinName (
                    		this.canvas.symbolItem.shapes, this.symbol.pin, t );
                }
            }
            catch ( final Exception ex )
            {
            }
        }
        else if ( menuItem.equals ( "Rotate 90" ) )
        {
            double rotation = 0;
            rotation = this.symbol.text.getRotation();
            rotation = rotation + 90;
            // Worked values: 300 becomes 390 and then 30, while 270 becomes 360 and stays there.
            if ( rotation > 360 )
            {
                rotation = rotation - 360;
            }
            // Only this command records an edit here, and it does so before the rotation is
            // applied.
            this.canvas.recordEdit ( 52,
            		this.canvas.symbolItem.shapes, this.symbol.pin );
            this.symbol.text.setRotation ( rotation );
        }
        this.canvas.repaint();
    }

}
