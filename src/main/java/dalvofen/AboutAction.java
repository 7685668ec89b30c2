package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.AboutDialog;

final class AboutAction implements ActionListener {

    AboutAction(DalvoFen frame) {
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Help > About: a new modal box each time, disposed when it closes.
        AboutDialog dialog = new AboutDialog(null, true, "DalvoFen");
        dialog.setSize(400, 200);
        dialog.setLocation(300, 200);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
