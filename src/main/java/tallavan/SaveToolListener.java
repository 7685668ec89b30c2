package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Save button: saves to the current entry, or asks for one.
 */
final class SaveToolListener implements ActionListener {

    private PCB frame;

    SaveToolListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        if (frame.fileName.length() == 0) {
            frame.saveAs();
        } else {
            frame.saveFile(frame.projectDir, frame.projectName, frame.fileName);
        }
    }
}
