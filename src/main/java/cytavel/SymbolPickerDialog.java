/*
 * Builds a small modal picker that lists every drawing element and symbol text of one sheet and
 * its symbol lists under a readable label, such as Circle 2 or Pin plus a pin number. The list and
 * the search field get handlers that turn a chosen label back into its element and mark it. Labels
 * must be built here exactly as those handlers rebuild them.
 */
package cytavel;

import java.awt.Frame;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import common.ComponentUtils;
import common.FileUtil;
import common.SymbolFile;
import common.TextItem;

public final class SymbolPickerDialog extends JDialog
{
	// Define attributes
	SymbolFile sheet = new SymbolFile();
	/**
	 * Both default objects are replaced by the constructor's arguments before the list is filled.
	 */
	SymbolLists symbol = new SymbolLists();

    JList list = new JList();
    /**
     * The scroll pane wraps the list, so the pane, not the list, is added to the dialog.
     */
    private JScrollPane scrollPane = new JScrollPane ( list );

    private JLabel getLabel = new JLabel ( "Get" );
    JTextField searchField = new JTextField ( "" );

    DefaultListModel listModel = new DefaultListModel();

    public SymbolPickerDialog ( final Frame frame, final boolean modal, final SymbolFile sh,
                                final SymbolLists sm, final SchematicPanel sp, final ComponentUtils tl )
    {
        super ( frame, true );

        this.sheet = sh;
        this.symbol = sm;

        // With a null layout, the 130 by 275 window holds the label, field and list at the bounds
        // set below.
        this.setSize ( 130, 275 );

        this.setLayout ( null );

        this.add ( this.scrollPane );

        this.add ( this.getLabel );
        this.add ( this.searchField );

        this.getLabel.setBounds ( 5, 5, 30, 23 );
        this.searchField.setBounds ( 25, 5, 80, 20 );
        this.scrollPane.setBounds ( 5, 35, 100, 200 );

        this.setDefaultCloseOperation ( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );

        this.list.setModel ( this.listModel );
        this.populateList();

        // Cleared after filling, so the flag shows only marks made through this dialog's handlers.
        this.sheet.modified = false;

        // Handlers are attached last, once the model is filled; both get this dialog, so they read
        // the same sheet, symbol lists and list model.
        this.list.addListSelectionListener ( new ListSelectionHandler ( this, this.sheet, sp, tl ) );
        this.searchField.addActionListener ( new SearchFieldAction ( this, this.sheet ) );
    }

    private void populateList()
    {
        try
        {
            this.listModel.clear();
        }
        catch ( final Exception e )
        {
        }
        // Sheet items use their index in labels, so Circle 0, Circle 1 and so on are unique;
        // symbol items use their text, so equal texts give equal labels.
        for ( int i = 0; i < this.sheet.gateArrays.size(); i++ )
        {
            this.listModel.addElement ( "Polygon/Line " + Integer.toString ( i ) );
        }

        for ( int i = 0; i < this.sheet.circles.size(); i++ )
        {
            this.listModel.addElement ( "Circle " + Integer.toString ( i ) );
        }

        for ( int i = 0; i < this.sheet.texts.size(); i++ )
        {
            this.listModel.addElement ( "Arc " + Integer.toString ( i ) );
        }

        for ( int i = 0; i < this.sheet.pins.size(); i++ )
        {
            final TextItem text = ( TextItem ) this.sheet.pins.get ( i );
            this.listModel.addElement ( "Text " + text.getText() );
        }

        for ( int i = 0; i < this.symbol.polygons.size(); i++ )
        {
            final Pin p = ( Pin ) this.symbol.polygons.get ( i );
            this.listModel.addElement ( "Pin " + p.pinNumber.getText() );
        }

        for ( int i = 0; i < this.symbol.rectangles.size(); i++ )
        {
            final SymbolEntry t = ( SymbolEntry ) this.symbol.rectangles.get ( i );
            this.listModel.addElement ( "PinNo " + t.text.getText() );
        }

        for ( int i = 0; i < this.symbol.texts.size(); i++ )
        {
            final SymbolEntry t = ( SymbolEntry ) this.symbol.texts.get ( i );
            this.listModel.addElement ( "PinName " + t.text.getText() );
        }

        for ( int i = 0; i < this.symbol.lines.size(); i++ )
        {
            final SymbolEntry t = ( SymbolEntry ) this.symbol.lines.get ( i );
            this.listModel.addElement ( "PartName " + t.text.getText() );
        }

        for ( int i = 0; i < this.symbol.arcs.size(); i++ )
        {
            final SymbolEntry t = ( SymbolEntry ) this.symbol.arcs.get ( i );
            this.listModel.addElement ( "Attribut " + t.text.getText() );
        }

        for ( int i = 0; i < this.symbol.pins.size(); i++ )
        {
            final SymbolEntry t = ( SymbolEntry ) this.symbol.pins.get ( i );
            this.listModel.addElement ( "Ref " + t.text.getText() );
        }
        // Handlers match labels by text, not by position, so any reordering here does not change
        // which element a pick marks.
        FileUtil.sortModel ( this.listModel );
    }

}
