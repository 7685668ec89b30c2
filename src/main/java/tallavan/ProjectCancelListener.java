package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel of the project dialog: nothing is chosen.
 */
final class ProjectCancelListener implements ActionListener {

    private ProjectDialog dialog;

    ProjectCancelListener(ProjectDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
