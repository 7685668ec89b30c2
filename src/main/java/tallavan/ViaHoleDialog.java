/*
 * Edits the shared via settings in a small dialog: sizes are stored in thousandths of a millimetre
 * but shown and typed in millimetres, and the OK listener calls apply to write them back.
 */
package tallavan;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Diameter and drill of the vias, in millimetres.
 */
public class ViaHoleDialog extends JDialog {

    ViaSettings settings;
    JTextField diameterField = new JTextField();
    JTextField drillField = new JTextField();

    public ViaHoleDialog(JFrame frame, boolean modal, ViaSettings settings) {
        super(frame, modal);
        this.settings = settings;
        setTitle("Via hole (mm)");
        // A stored 800 is divided by 1000 and shown as 0.8 to three decimal places.
        diameterField.setText(common.FileUtil.formatNumber(settings.viaDia / 1000.0, 3));
        drillField.setText(common.FileUtil.formatNumber(settings.viaDrillDia / 1000.0, 3));
        getContentPane().setLayout(new GridLayout(3, 2));
        getContentPane().add(new JLabel("Via diameter"));
        getContentPane().add(diameterField);
        getContentPane().add(new JLabel("Drill diameter"));
        getContentPane().add(drillField);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ViaHoleOkListener(this));
        getContentPane().add(okButton);
        setSize(300, 130);
    }

    /**
     * OK: the sizes become the via settings (in thousandths of a millimetre).
     */
    void apply() {
        // Both fields are parsed before either setting is written, so a bad value in one leaves
        // both settings unchanged and the dialog stays open after the message.
        try {
            // Typed 0.8 becomes 800, the inverse of the conversion in the constructor.
            double diameter = Double.parseDouble(diameterField.getText().trim()) * 1000;
            double drill = Double.parseDouble(drillField.getText().trim()) * 1000;
            settings.viaDia = diameter;
            settings.viaDrillDia = drill;
            dispose();
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(this, "Enter the sizes in mm");
        }
    }
}
