package tallavan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Colours of the board's layers. OK keeps them in the PCB settings file, which the PCB designer
 * reads at its start.
 */
public class LayerColorDialog extends JFrame {

    ArrayList layers;
    BoardPanel board;
    DefaultListModel model = new DefaultListModel();
    JList list = new JList(model);

    public LayerColorDialog(ArrayList layers, BoardPanel board) {
        this.layers = layers;
        this.board = board;
        setTitle("Layer color");
        for (int i = 0; i < layers.size(); i++) {
            model.addElement(((common.DrawItem) layers.get(i)).name);
        }
        list.setCellRenderer(new LayerNameRenderer(layers));
        JButton colorButton = new JButton("Color");
        JButton okButton = new JButton("OK");
        colorButton.addActionListener(new LayerColorChooseListener(this));
        okButton.addActionListener(new LayerColorOkListener(this));
        JPanel buttons = new JPanel();
        buttons.add(colorButton);
        buttons.add(okButton);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Asks for the colour of the chosen layer.
     */
    void chooseColor() {
        int i = list.getSelectedIndex();
        if (i < 0) {
            return;
        }
        common.DrawItem layer = (common.DrawItem) layers.get(i);
        Color color = JColorChooser.showDialog(this, layer.name, layer.color);
        if (color != null) {
            setColor(i, color);
        }
    }

    void setColor(int index, Color color) {
        ((common.DrawItem) layers.get(index)).color = color;
        list.repaint();
        board.repaint();
    }

    /**
     * OK: the colours are written to the PCB settings file (three free lines, the conductor
     * count, a unit line, then the layers between Color tags) and the window closes.
     */
    void apply() {
        String text = "PCB settings\n\n\n";
        text += "No of Conductive Layer :" + board.layerCount + "\n";
        text += "Layer colours\n";
        text += "<Color>\n" + common.FileUtil.encodeLayers(layers) + "\n</Color>\n";
        common.FileUtil.writeText(common.FileUtil.getConfigPath("PCB"), text);
        board.repaint();
        dispose();
    }
}
