package tallavan;

import javax.swing.JOptionPane;

/**
 * Message box of the PCB designer. An empty text means that no part library is installed.
 */
public class Notice {

    public static void show(String text) {
        if (text.length() == 0) {
            text = "No library is installed. Add a library package first.";
        }
        JOptionPane.showMessageDialog(null, text);
    }
}
