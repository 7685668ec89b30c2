/*
 * Lists every candidate item by label and, when one label is chosen, marks that item and unmarks
 * the rest. The constructor builds labels from the document's gateArrays, circles, texts and pins
 * lists and then the selection's pad arrays, in that order. pick rebuilds the same labels and
 * compares them with the chosen one, so both places must format labels alike. Each list uses its
 * own flag as the mark: locked, selected, filled, mirrorX, and the pads' selected.
 */
package dalvofen;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import common.ArcShape;
import common.CircleShape;
import common.ComponentUtils;
import common.PathItem;
import common.SymbolFile;
import common.TextItem;

/**
 * Picks one of several items hit by a click. The picked item alone gets its mark (and the
 * picked pad array its selected pads); the canvas then goes to mode 397.
 */
final class PropertiesDialog extends JDialog implements ListSelectionListener {

    JList list = new JList();
    private DefaultListModel listModel = new DefaultListModel();
    private SymbolFile document;
    private Selection selection;
    private FootprintCanvas canvas;
    private ComponentUtils state;

    /**
     * Labels are added once here, so items added to the document later do not appear. Pad labels
     * come last and rely on padLabel, which needs each pad array to hold at least one pad.
     */
    PropertiesDialog(JFrame parent, boolean modal, SymbolFile document, Selection selection,
            FootprintCanvas canvas, ComponentUtils state) {
        super(parent, modal);
        this.document = document;
        this.selection = selection;
        this.canvas = canvas;
        this.state = state;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        for (int i = 0; i < document.gateArrays.size(); i++) {
            listModel.addElement("Polygon/Line " + i);
        }
        for (int i = 0; i < document.circles.size(); i++) {
            listModel.addElement("Circle " + i);
        }
        for (int i = 0; i < document.texts.size(); i++) {
            listModel.addElement("Arc " + i);
        }
        for (int i = 0; i < document.pins.size(); i++) {
            listModel.addElement("Text " + ((TextItem) document.pins.get(i)).getText());
        }
        for (int i = 0; i < selection.footprints.size(); i++) {
            listModel.addElement(padLabel(i));
        }
        list.setModel(listModel);
        list.addListSelectionListener(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /**
     * Joins the first pad's name and pin number with the array index, so name A, pin 1 and index 2
     * give "Pad A1 (2)"; the index keeps apart the labels of arrays whose first pads are equal.
     */
    private String padLabel(int i) {
        PadStack pad = (PadStack) ((Footprint) selection.footprints.get(i)).pads.get(0);
        return "Pad " + pad.name + pad.pinNumber + " (" + i + ")";
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        String name = (String) list.getSelectedValue();
        // Null when nothing is selected, and nothing is marked then.
        if (name == null) {
            return;
        }
        pick(name);
        // The dialog closes after the first label chosen.
        dispose();
    }

    /**
     * Marks only the item with that label and clears the marks of the others.
     */
    final void pick(String name) {
        for (int i = 0; i < document.gateArrays.size(); i++) {
            ((PathItem) document.gateArrays.get(i)).locked = name.equals("Polygon/Line " + i);
        }
        for (int i = 0; i < document.circles.size(); i++) {
            ((CircleShape) document.circles.get(i)).selected = name.equals("Circle " + i);
        }
        for (int i = 0; i < document.texts.size(); i++) {
            ((ArcShape) document.texts.get(i)).filled = name.equals("Arc " + i);
        }
        for (int i = 0; i < document.pins.size(); i++) {
            // Text labels carry the text rather than an index, so texts with equal text are all
            // marked together.
            TextItem text = (TextItem) document.pins.get(i);
            text.mirrorX = name.equals("Text " + text.getText());
        }
        ArrayList picked = new ArrayList();
        for (int i = 0; i < selection.footprints.size(); i++) {
            Footprint fp = (Footprint) selection.footprints.get(i);
            // padLabel is computed before retainAll below, so index i still matches the label
            // shown in the list.
            boolean chosen = name.equals(padLabel(i));
            if (chosen) {
                picked.add(fp);
            }
            for (int j = 0; j < fp.pads.size(); j++) {
                ((PadStack) fp.pads.get(j)).selected = chosen;
            }
        }
        // Only the picked pad array stays in the selection, so a drag moves that one.
        selection.footprints.retainAll(picked);
        document.modified = true;
        canvas.repaint();
        state.mode = 397;
    }
}
