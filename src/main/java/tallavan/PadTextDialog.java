/*
 * Edits two drawing settings, footprint text size and pad text visibility, in a small dialog. The
 * fields start from the current settings. apply writes both back and pushes the size onto every
 * placed part that has a footprint, then closes.
 */
package tallavan;

import java.awt.GridLayout;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Size of the footprint texts (thousandths of a millimetre) and whether the pad texts show.
 */
public class PadTextDialog extends JDialog {

    DrawSettings settings;
    Map footprints;
    JTextField sizeField = new JTextField();
    JCheckBox visibleBox = new JCheckBox("Pad text visible");

    public PadTextDialog(JFrame frame, boolean modal, DrawSettings settings, Map footprints) {
        super(frame, modal);
        this.settings = settings;
        this.footprints = footprints;
        setTitle("Pad text");
        // Because the fields start from the current values, OK without edits keeps them.
        sizeField.setText(Integer.toString(settings.textSize));
        visibleBox.setSelected(settings.padTextVisible);
        // Three rows of two cells hold five components; the last cell stays empty.
        getContentPane().setLayout(new GridLayout(3, 2));
        getContentPane().add(new JLabel("Text size (um)"));
        getContentPane().add(sizeField);
        getContentPane().add(visibleBox);
        getContentPane().add(new JLabel());
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new PadTextOkListener(this));
        getContentPane().add(okButton);
    }

    /**
     * OK: the settings take the size and the check box; the first text of every placed footprint
     * takes the size.
     */
    void apply() {
        // Text that is not an integer keeps the previous size, which is still pushed to the
        // footprints below.
        try {
            settings.textSize = Integer.parseInt(sizeField.getText().trim());
        } catch (Exception e) {
        }
        settings.padTextVisible = visibleBox.isSelected();
        // Holds the map's lock during the walk so that code synchronising on the same map cannot
        // change it meanwhile.
        synchronized (footprints) {
            for (Iterator it = footprints.values().iterator(); it.hasNext();) {
                welriren.Part part = (welriren.Part) it.next();
                // Only footprints with a layer under key 4 are touched, and on that layer only the
                // first text.
                if (part.footprint != null && part.footprint.layers.containsKey(4)) {
                    common.Layer layer = (common.Layer) part.footprint.layers.get(4);
                    if (layer.texts.size() > 0) {
                        ((common.TextItem) layer.texts.get(0)).setFontSize(settings.textSize);
                    }
                }
            }
        }
        dispose();
    }
}
