/*
 * Returns the canvas to its idle state (phase 3, tool 1, the inherited cursor, every layer item
 * deselected) and repaints so the selection highlights disappear.
 */
package dalvofen;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

final class CancelModeListener implements ActionListener {

    private DalvoFen frame;

    CancelModeListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        FootprintCanvas symbolCanvas;
        (symbolCanvas = this.frame.canvas).setPhase(3);
        symbolCanvas.setTool(1);
        // A null cursor makes the canvas use its parent's cursor.
        symbolCanvas.setCursor((Cursor) null);
        FileUtil.setAllSelected(symbolCanvas.itemsByLayer, false);
        symbolCanvas.repaint();
    }
}
