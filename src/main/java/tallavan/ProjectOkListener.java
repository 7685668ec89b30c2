/*
 * Forwards the OK button's click to the project dialog's confirm method; the event itself is not
 * read.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the project dialog.
 */
final class ProjectOkListener implements ActionListener {

    private ProjectDialog dialog;

    ProjectOkListener(ProjectDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.confirm();
    }
}
