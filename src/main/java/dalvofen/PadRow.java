package dalvofen;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

// One row of the pad-stack dialog: label, shape and the size fields.
final class PadRow
{
  JLabel label = new JLabel();
  // index 0 Round, 1 Rectangle, 2 Oval
  JComboBox shapeCombo = new JComboBox(new String[] {"Round", "Rectangle", "Oval"});
  JTextField diaField = new JTextField();
  JTextField widthField = new JTextField();
  JTextField heightField = new JTextField();
  JTextField rotationField = new JTextField();

  PadRow(PadStackDialog dialog) {
    label.setFont(dialog.rowFont);
    shapeCombo.setFont(dialog.rowFont);
    diaField.setFont(dialog.rowFont);
    widthField.setFont(dialog.rowFont);
    heightField.setFont(dialog.rowFont);
    rotationField.setFont(dialog.rowFont);
  }
}
