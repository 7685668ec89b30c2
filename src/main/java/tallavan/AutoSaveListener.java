/*
 * On each timer event, saves the current file into a backup project beside the real one, so
 * "Board.prj" gives "Board_bak1.prj". Nothing is saved when there is no file name, or when ".prj"
 * (in any case) does not occur after the first character of the project name.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Autosave timer: saves the design into the backup project name_bak1.prj.
 */
final class AutoSaveListener implements ActionListener {

    private PCB frame;

    AutoSaveListener(PCB frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        int i = frame.projectName.toLowerCase().lastIndexOf(".prj");
        if (i > 0 && frame.fileName.length() > 0) {
            frame.saveFile(frame.projectDir, frame.projectName.substring(0, i) + "_bak1.prj", frame.fileName);
        }
    }
}
