package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.PathItem;

final class AddItem24Listener implements ActionListener {

    private DalvoFen frame;

    AddItem24Listener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.frame.canvas.draftPolyline = new PathItem();
        // Width 4 marks a polyline, and mousePressed opens the region menu for paths of this
        // width.
        this.frame.canvas.draftPolyline.width = 4;
        this.frame.canvas.startTool(24);
    }
}
