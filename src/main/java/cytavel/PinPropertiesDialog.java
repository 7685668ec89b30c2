/*
 * Modal dialog of absolutely placed radio buttons that edits a pin's name size. The constructor
 * preselects, in each of two button columns, the button for the pin's current size, then places
 * every button with a listener that writes its size to the pin and repaints the panel at once.
 * Choices take effect on click, so the OK button only closes the dialog and no step restores the
 * old size.
 */
package cytavel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class PinPropertiesDialog extends JDialog
{

	/**
	 * Replaced by the caller's pin in the constructor before any listener can fire, so the
	 * listeners always edit that pin.
	 */
	private Pin pin = new Pin();
	private JTextField nameField = new JTextField();
	private JTextField valueField = new JTextField();
	/**
	 * Two groups keep one choice per column: typeGroup is the left column for sizes 0 to 6,
	 * numberGroup the right column for sizes 0 to 4, 7 to 10, 13 and 14.
	 */
	private ButtonGroup numberGroup = new ButtonGroup();
	private ButtonGroup typeGroup = new ButtonGroup();
	private JRadioButton radioNone = new JRadioButton();
	private JRadioButton radioOne = new JRadioButton();
	private JRadioButton radioTwo = new JRadioButton();
	private JRadioButton radioThree = new JRadioButton();
	private JRadioButton radioFour = new JRadioButton();
	private JRadioButton radioFive = new JRadioButton();
	private JRadioButton radioZero = new JRadioButton();
	private JRadioButton radioSix = new JRadioButton();
	private JRadioButton radioNine = new JRadioButton();
	private JRadioButton radioTen = new JRadioButton();
	private JRadioButton radioEleven = new JRadioButton();
	private JRadioButton radioTwelve = new JRadioButton();
	private JRadioButton radioSeven = new JRadioButton();
	private JRadioButton radioFourteen = new JRadioButton();
	private JRadioButton radioEight = new JRadioButton();
	private JRadioButton radioSeventeen = new JRadioButton();
	private JRadioButton radioThirteen = new JRadioButton();
	private JRadioButton radioThirteenAlt = new JRadioButton();

    @SuppressWarnings ( "unused" )
    public PinPropertiesDialog ( final Frame frame, final boolean modal, final int x, final int y, final SchematicPanel sp,
                          final Pin p )
    {
        // Passing true makes the dialog modal whatever the modal argument says, so the caller that
        // shows it waits until it closes.
        super ( frame, true );

        new SchematicPanel ( this.nameField, this.valueField );
        new JButton();

        this.setLocation ( x, y );
        // A null layout means every child needs explicit bounds, which place and the OK button
        // set.
        this.setLayout ( null );
        this.typeGroup.add ( this.radioZero );
        this.typeGroup.add ( this.radioFive );
        this.typeGroup.add ( this.radioOne );
        this.typeGroup.add ( this.radioTwo );
        this.typeGroup.add ( this.radioThree );
        this.typeGroup.add ( this.radioFour );
        this.typeGroup.add ( this.radioSix );
        this.numberGroup.add ( this.radioNine );
        this.numberGroup.add ( this.radioTen );
        this.numberGroup.add ( this.radioEleven );
        this.numberGroup.add ( this.radioTwelve );
        this.numberGroup.add ( this.radioThirteen );
        this.numberGroup.add ( this.radioSeven );
        this.numberGroup.add ( this.radioEight );
        this.numberGroup.add ( this.radioSeventeen );
        this.numberGroup.add ( this.radioNone );
        this.numberGroup.add ( this.radioThirteenAlt );
        this.numberGroup.add ( this.radioFourteen );
        // Activate buttons corresponding to the pin
        this.pin = p;
        // Worked cases: size 2 selects radioOne on the left and radioTwelve on the right; size 5
        // selects only radioFour on the left; size 9 only radioTen on the right; sizes 11, 12,
        // negative or above 14 select nothing in either column.
        final int nSize = this.pin.getNameSize();
        if ( nSize == 0 )
        {
            this.radioZero.setSelected ( true );
        }

        if ( nSize == 1 )
        {
            this.radioFive.setSelected ( true );
        }
        else if ( nSize == 2 )
        {
            this.radioOne.setSelected ( true );
        }
        else if ( nSize == 3 )
        {
            this.radioTwo.setSelected ( true );
        }
        else if ( nSize == 4 )
        {
            this.radioThree.setSelected ( true );
        }

        else if ( nSize == 5 )
        {
            this.radioFour.setSelected ( true );
        }
        else if ( nSize == 6 )
        {
            this.radioSix.setSelected ( true );
        }

        // Second, independent chain for the right column; it runs even when the left column
        // already has a selection.
        if ( nSize == 1 )
        {
            this.radioNine.setSelected ( true );
        }
        else if ( nSize == 9 )
        {
            this.radioTen.setSelected ( true );
        }
        else if ( nSize == 10 )
        {
            this.radioEleven.setSelected ( true );
        }
        else if ( nSize == 2 )
        {
            this.radioTwelve.setSelected ( true );
        }

        else if ( nSize == 3 )
        {
            this.radioThirteen.setSelected ( true );
        }

        else if ( nSize == 0 )
        {
            this.radioSeven.setSelected ( true );
        }
        else if ( nSize == 7 )
        {
            this.radioEight.setSelected ( true );
        }
        else if ( nSize == 8 )
        {
            this.radioSeventeen.setSelected ( true );
        }

        else if ( nSize == 4 )
        {
            this.radioNone.setSelected ( true );
        }
        else if ( nSize == 13 )
        {
            this.radioThirteenAlt.setSelected ( true );
        }
        else if ( nSize == 14 )
        {
            this.radioFourteen.setSelected ( true );
        }

        // Each button stands for the name size it is preselected from; choosing one sets it.
        this.place ( this.radioZero, 0, 20, 20, sp );
        this.place ( this.radioFive, 1, 20, 50, sp );
        this.place ( this.radioOne, 2, 20, 80, sp );
        this.place ( this.radioTwo, 3, 20, 110, sp );
        this.place ( this.radioThree, 4, 20, 140, sp );
        this.place ( this.radioFour, 5, 20, 170, sp );
        this.place ( this.radioSix, 6, 20, 200, sp );
        // The right column starts at x 150 with 25-pixel steps instead of 30, so its eleven
        // buttons end at y 293, above the OK button at y 300.
        this.place ( this.radioSeven, 0, 150, 20, sp );
        this.place ( this.radioNine, 1, 150, 45, sp );
        this.place ( this.radioTwelve, 2, 150, 70, sp );
        this.place ( this.radioThirteen, 3, 150, 95, sp );
        this.place ( this.radioNone, 4, 150, 120, sp );
        this.place ( this.radioEight, 7, 150, 145, sp );
        this.place ( this.radioSeventeen, 8, 150, 170, sp );
        this.place ( this.radioTen, 9, 150, 195, sp );
        this.place ( this.radioEleven, 10, 150, 220, sp );
        this.place ( this.radioThirteenAlt, 13, 150, 245, sp );
        this.place ( this.radioFourteen, 14, 150, 270, sp );
        final JButton okButton = new JButton ( "OK" );
        okButton.setBounds ( 100, 300, 80, 25 );
        okButton.addActionListener ( new ActionListener()
        {
            public void actionPerformed ( final ActionEvent e )
            {
                // Disposing releases the dialog's window; the pin keeps whatever size was clicked
                // last.
                PinPropertiesDialog.this.dispose();
            }
        } );
        this.add ( okButton );
    }

    /**
     * Labels the button Type plus its size, gives it a 120 by 23 box at x, y, adds it to the
     * dialog and wires the click. Example: place(radioNine, 1, 150, 45, sp) shows Type 1, and a
     * click sets the pin's name size to 1. Buttons in both columns can set the same size, such as
     * 0 through radioZero or radioSeven.
     */
    private void place ( final JRadioButton button, final int size, final int x, final int y, final SchematicPanel sp )
    {
        button.setText ( "Type " + size );
        button.setBounds ( x, y, 120, 23 );
        button.addActionListener ( new ActionListener()
        {
            public void actionPerformed ( final ActionEvent e )
            {
                // Reads the pin field at click time, so it edits the pin stored by the
                // constructor; size is the value captured from this call of place.
                PinPropertiesDialog.this.pin.setNameSize ( size );
                // Repaints right away so the canvas shows the new size while the dialog is still
                // open.
                sp.repaint();
            }
        } );
        this.add ( button );
    }
}
