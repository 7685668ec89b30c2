/*
 * Lists the layer names in a JList whose model mirrors the caller's layers list, and lets the Up
 * and Down buttons reorder both together. The list passed in is changed directly, so the board
 * panel paints in the new order on the repaint that follows each move.
 */
package tallavan;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Order in which the layers are painted: the first of the list is painted first.
 */
public class DisplayOrderDialog extends JDialog {

    BoardPanel board;
    ArrayList layers;
    DefaultListModel model = new DefaultListModel();
    JList list = new JList(model);

    public DisplayOrderDialog(JFrame frame, BoardPanel board, boolean modal, ArrayList layers) {
        super(frame, modal);
        this.board = board;
        this.layers = layers;
        setTitle("Display sequence");
        for (int i = 0; i < layers.size(); i++) {
            model.addElement(((common.DrawItem) layers.get(i)).name);
        }
        list.setCellRenderer(new LayerNameRenderer(layers));
        JButton upButton = new JButton("Up");
        JButton downButton = new JButton("Down");
        upButton.addActionListener(new LayerMoveListener(this, -1));
        downButton.addActionListener(new LayerMoveListener(this, 1));
        JPanel buttons = new JPanel();
        buttons.add(upButton);
        buttons.add(downButton);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(300, 450);
    }

    /**
     * Moves the chosen layer one place up (-1) or down (1) in the layer list.
     */
    void move(int step) {
        int i = list.getSelectedIndex();
        int j = i + step;
        // With nothing selected, i is -1; moving the first item up or the last one down puts j
        // outside the list, so nothing changes.
        if (i < 0 || j < 0 || j >= layers.size()) {
            return;
        }
        // The layer and its name move the same way, so model index i keeps naming layers index i.
        Object layer = layers.remove(i);
        layers.add(j, layer);
        Object name = model.remove(i);
        model.add(j, name);
        list.setSelectedIndex(j);
        board.repaint();
    }
}
