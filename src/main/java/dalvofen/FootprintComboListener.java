package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

final class FootprintComboListener implements ActionListener {

    private DalvoFen frame;

    FootprintComboListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The chosen layer becomes the active one: it is drawn on top, new items go to it, and
        // only the tools that apply to it are enabled. Clearing the combo fires with no selection.
        Object item = frame.footprintCombo.getSelectedItem();
        if (item == null) {
            return;
        }
        String name = item.toString();
        frame.activeTool = FileUtil.layerIdOf(name);
        DalvoFen.orderLayerList(frame.elements, name);
        frame.canvas.items = frame.elements;
        frame.canvas.currentLayer = frame.activeTool;
        DalvoFen.updateDrawButtons(frame);
        frame.canvas.repaint();
    }
}
