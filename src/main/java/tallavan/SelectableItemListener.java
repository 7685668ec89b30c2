package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * An item of the Selectable menu: shows or hides that group of the board.
 */
final class SelectableItemListener implements ActionListener {

    private PCB frame;
    private JCheckBoxMenuItem item;

    SelectableItemListener(PCB frame, JCheckBoxMenuItem item) {
        this.frame = frame;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        frame.setLayerSelectable(item.getText(), item.isSelected());
        frame.boardView.repaint();
    }
}
