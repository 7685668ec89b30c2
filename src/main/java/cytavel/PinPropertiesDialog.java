package cytavel;

import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The constructor preselects radio buttons from the pin's name size.
 */
public final class PinPropertiesDialog extends JDialog
{

	private Pin pin = new Pin();
	private JTextField nameField = new JTextField();
	private JTextField valueField = new JTextField();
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
        // The modal argument is not used; the dialog is always modal.
        super ( frame, true );

        new SchematicPanel ( this.nameField, this.valueField );
        new JButton();

        // Null layout: the location is set here, but no size is set.
        this.setLocation ( x, y );
        this.setLayout ( null );
        // Two independent groups. Each allows at most one selection, so one name size can select a
        // button in both.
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
        final int nSize = this.pin.getNameSize();
        // Tested on its own: 0 selects radioZero here and radioSeven in the second chain.
        if ( nSize == 0 )
        {
            this.radioZero.setSelected ( true );
        }

        // This chain covers 1 to 6; other values leave the type group with nothing selected.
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

        // Worked example: 1 selects radioFive and radioNine, and 3 selects radioTwo and
        // radioThirteen. Values 5, 6, 11, 12 and those above 14 select nothing here.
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
    }
}
