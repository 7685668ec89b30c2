package cytavel;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

import common.FileUtil;
import common.TextItem;

// The class that identifies an undoable operation
public final class SymbolUndoableEdit extends AbstractUndoableEdit
{
    /**
     * Shared with the caller and changed by both undo and redo; undo reads its last element.
     */
    @SuppressWarnings ( "rawtypes" )
	private Vector history = null;
    private UndoEntry entry = null;

    @SuppressWarnings ( "rawtypes" )
	public SymbolUndoableEdit ( final Vector v, final UndoEntry e )
    {
        this.history = v;
        this.entry = e;
    }

    // Undo symbol operation
    // Kinds: 50 and 51 change the pin list, 52 edits a pin, 200, 201 and 202 edit a text
    @SuppressWarnings ( "unchecked" )
	@Override
    public final void undo()
    {
        // CannotUndoException from here is thrown before the try block, so it reaches the caller.
        super.undo();

        try
        {
            // Undo ignores the entry given to the constructor and acts on the tail of the shared
            // history instead.
            if ( !this.history.isEmpty() )
            {
                final Object o = this.history.lastElement();
                // If the tail is not an UndoEntry, nothing is restored and the history is left as
                // it is.
                if ( o instanceof UndoEntry )
                {
                    final UndoEntry ue = ( UndoEntry ) o;
                    final Object obj = ue.target;
                    // Unknown kinds, and failed type checks in kinds 51, 52, 200 and 201, return and
                    // leave the entry in the history.
                    switch ( ue.kind )
                    {
                        case 200:
                        case 201:
                            if ( obj instanceof TextItem )
                            {
                                final TextItem t = ( TextItem ) ue.snapshot;
                                FileUtil.updateSymbol ( ue.shape, "Undo" );
                                FileUtil.copyText ( t, ( TextItem ) obj );
                                this.history.remove ( ue );
                            }
                            else
                            {
                                return;
                            }
                            break;
                        // Kind 50 drops its entry even when the target is not a Pin.
                        case 50:
                            if ( ( ue.pins != null ) && ( obj instanceof Pin ) )
                            {
                                final Pin s = ( Pin ) obj;
                                // A pin already missing from the list leaves it unchanged.
                                if ( ue.pins.contains ( s ) )
                                {
                                    final ArrayList list = ue.pins;
                                    list.remove ( s );
                                }
                            }
                            this.history.remove ( ue );
                            break;
                        case 51:
                            if ( ( ue.pins != null ) && ( obj instanceof Pin ) )
                            {
                                final Pin s = ( Pin ) obj;
                                final ArrayList list = ue.pins;
                                // Added without a presence check.
                                list.add ( s );
                                this.history.remove ( ue );
                            }
                            else
                            {
                                return;
                            }
                            break;
                        case 202:
                            if ( obj instanceof TextItem )
                            {
                                final TextItem t = ( TextItem ) ue.snapshot;
                                FileUtil.copyText ( t, ( TextItem ) obj );
                                this.history.remove ( ue );
                            }
                            return;
                        case 52:
                            if ( obj instanceof Pin )
                            {
                                final Pin s = ( Pin ) ue.snapshot;
                                // The edited pin is kept as the snapshot, for redo.
                                ue.snapshot = FileUtil.deepCopy ( obj );
                                copyPin ( s, ( Pin ) obj );
                                this.history.remove ( ue );
                            }
                            else
                            {
                                return;
                            }
                            break;
                        default:
                            return;
                    }
                }
            }
        }
        catch ( final Exception ex )
        {
        }
    }

    // Redo symbol operation
    @SuppressWarnings ( "unchecked" )
    @Override
    public final void redo()
    {
        // Redo uses the constructor's entry and pushes that entry back onto the history, so a
        // later undo finds it at the tail.
        super.redo();
        final Object obj = this.entry.target;
        switch ( this.entry.kind )
        {
            // Kinds 50 and 51 reverse what undo did to the pin list; kind 52 swaps the pin with
            // its snapshot, as undo does.
            case 50:
            {
                try
                {
                    if ( obj instanceof Pin )
                    {
                        final Pin s = ( Pin ) obj;
                        this.entry.pins.add ( s );
                        this.history.add ( this.entry );
                    }
                }
                catch ( final Exception ex )
                {
                }
            }
            break;
            case 51:
            {
                try
                {
                    if ( obj instanceof Pin )
                    {
                        final Pin s = ( Pin ) obj;
                        this.entry.pins.remove ( s );
                        this.history.add ( this.entry );
                    }
                }
                catch ( final Exception ex )
                {
                }
            }
            break;
            case 52:
            {
                try
                {
                    if ( obj instanceof Pin )
                    {
                        final Pin s = ( Pin ) this.entry.snapshot;
                        this.entry.snapshot = FileUtil.deepCopy ( obj );
                        copyPin ( s, ( Pin ) obj );
                        this.history.add ( this.entry );
                    }
                }
                catch ( final Exception ex )
                {
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Copies values through setters, then copies the source's pinName and pinNumber text into the
     * target's own text items, so the two pins stay independent.
     */
    private static void copyPin ( final Pin source, final Pin target )
    {
        target.setPosition ( source.getX(), source.getY() );
        target.setLength ( source.getLength() );
        target.setNumber ( source.getNumber() );
        target.setNameSize ( source.getNameSize() );
        target.setPinName ( source.pinName.getText() );
        target.setPinNumber ( source.pinNumber.getText() );
        target.setDirection ( source.getDirection() );
        // The setters above have already run, using the source's text, before the text items are
        // copied.
        FileUtil.copyText ( source.pinName, target.pinName );
        FileUtil.copyText ( source.pinNumber, target.pinNumber );
        target.numberPrefix = source.numberPrefix;
        target.numberSuffix = source.numberSuffix;
        target.visible = source.visible;
    }
}
