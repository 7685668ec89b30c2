/*
 * Starts the text tool with an empty draft text; startTool(23) sets the tool and makes sure the
 * current layer has a Layer entry.
 */
package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.TextItem;

final class TextToolListener implements ActionListener {

    private DalvoFen frame;

    TextToolListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.frame.canvas.draftText = new TextItem();
        this.frame.canvas.startTool(23);
    }
}
