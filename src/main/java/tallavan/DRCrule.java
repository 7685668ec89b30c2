/*
 * Shows one labelled text field per clearance rule in a two-column grid, and writes the edited
 * numbers back into the DrcRules object when OK is pressed. The NAMES array, the order of values()
 * and the assignments in apply() all use the same index order, since index i links a label, a
 * field and a rule. The dialog writes into the rules object it was given rather than into a copy,
 * so every holder of that object sees the new values after OK.
 */
package tallavan;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Window that edits the 20 clearance rules, in millimetres.
 */
public class DRCrule extends JFrame {

    /**
     * Twenty labels; position i must match position i of values() and v[i] in apply().
     */
    static final String[] NAMES = { "Pad - Pad", "Pad - Via", "Pad - Trace", "Pad - Hole", "Pad - Copper",
            "Pad - Board", "Via - Via", "Via - Trace", "Via - Hole", "Via - Copper", "Via - Board", "Trace - Trace",
            "Trace - Hole", "Trace - Copper", "Trace - Board", "Hole - Hole", "Hole - Board", "Copper - Hole",
            "Copper - Copper", "Copper - Board" };

    DrcRules rules;
    JTextField[] fields = new JTextField[NAMES.length];

    public DRCrule(DrcRules rules) {
        this.rules = rules;
        setTitle("DRC rules (mm)");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        double[] values = values(rules);
        JPanel grid = new JPanel(new GridLayout(NAMES.length, 2));
        for (int i = 0; i < NAMES.length; i++) {
            fields[i] = new JTextField(common.FileUtil.formatNumber(values[i], 3));
            grid.add(new JLabel(NAMES[i]));
            grid.add(fields[i]);
        }
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new DrcRuleOkListener(this));
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        getContentPane().add(grid, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Reads the 20 rules, in the NAMES order, into a new array, so writing to that array leaves
     * the rules unchanged until apply assigns it back.
     */
    static double[] values(DrcRules r) {
        return new double[] { r.padPad, r.padVia, r.padTrace, r.padHole, r.padCopper, r.padBoard, r.viaVia,
                r.viaTrace, r.viaHole, r.viaCopper, r.viaBoard, r.traceTrace, r.traceHole, r.traceCopper,
                r.traceBoard, r.holeHole, r.holeBoard, r.copperHole, r.copperCopper, r.copperBoard };
    }

    /**
     * OK: the numbers of the fields become the rules; a field that is not a number keeps its rule.
     */
    void apply() {
        // Starting from the current rules means that a field which fails to parse, such as "abc"
        // or an empty one, leaves v[i] at its old value instead of zero.
        double[] v = values(rules);
        for (int i = 0; i < fields.length; i++) {
            try {
                v[i] = Double.parseDouble(fields[i].getText().trim());
            } catch (Exception e) {
            }
        }
        rules.padPad = v[0];
        rules.padVia = v[1];
        rules.padTrace = v[2];
        rules.padHole = v[3];
        rules.padCopper = v[4];
        rules.padBoard = v[5];
        rules.viaVia = v[6];
        rules.viaTrace = v[7];
        rules.viaHole = v[8];
        rules.viaCopper = v[9];
        rules.viaBoard = v[10];
        rules.traceTrace = v[11];
        rules.traceHole = v[12];
        rules.traceCopper = v[13];
        rules.traceBoard = v[14];
        rules.holeHole = v[15];
        rules.holeBoard = v[16];
        rules.copperHole = v[17];
        rules.copperCopper = v[18];
        rules.copperBoard = v[19];
        // The window closes even when some fields were ignored, and no message is shown for them.
        dispose();
    }
}
