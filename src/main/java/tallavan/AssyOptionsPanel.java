/*
 * Mirrors a LayerOptions object in eight check boxes. loadFromSettings copies its flags into the
 * boxes, and each box's listener copies the box state back into the same object after every click,
 * keeping panel and options in step. Assy0 to Assy3 map to layer12 to layer15, and Board maps to
 * enabled.
 */
package tallavan;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AssyOptionsPanel extends JPanel {
    LayerOptions settings = new LayerOptions();
    JCheckBox assy0Box = new JCheckBox();
    JCheckBox assy1Box = new JCheckBox();
    JCheckBox assy2Box = new JCheckBox();
    JCheckBox assy3Box = new JCheckBox();
    JCheckBox boardBox = new JCheckBox();
    JCheckBox regionsBox = new JCheckBox();
    JCheckBox padsBox = new JCheckBox();
    JCheckBox viasBox = new JCheckBox();
    private JLabel label = new JLabel();

    public AssyOptionsPanel(LayerOptions options) {
        new JPanel();
        // The caller's options replace the default LayerOptions, so edits made through the boxes
        // change the caller's object.
        this.settings = options;
        this.assy0Box.setText("Assy0");
        this.assy1Box.setText("Assy1");
        this.assy2Box.setText("Assy2");
        this.assy3Box.setText("Assy3");
        this.boardBox.setText("Board");

        // The boxes are filled from the options before any listener is attached; the listeners
        // then track only later clicks.
        this.loadFromSettings();

        this.assy0Box.addActionListener(new Assy0Listener(this));
        this.assy1Box.addActionListener(new Assy1Listener(this));
        this.assy2Box.addActionListener(new Assy2Listener(this));
        this.assy3Box.addActionListener(new Assy3Listener(this));
        this.boardBox.addActionListener(new BoardListener(this));
        this.regionsBox.addActionListener(new RegionsBoxListener(this));
        this.padsBox.addActionListener(new PadsBoxListener(this));
        this.viasBox.addActionListener(new ViasBoxListener(this));
    }

    public final void loadFromSettings() {
        try {
            this.regionsBox.setSelected(this.settings.regions);
            this.padsBox.setSelected(this.settings.pads);
            this.viasBox.setSelected(this.settings.vias);
            this.assy0Box.setSelected(this.settings.layer12);
            this.assy1Box.setSelected(this.settings.layer13);
            this.assy2Box.setSelected(this.settings.layer14);
            this.assy3Box.setSelected(this.settings.layer15);
            this.boardBox.setSelected(this.settings.enabled);
        } catch (Exception ignored) {
        }
    }

    public final void setLabelText(String text) {
        this.label.setText(text);
        // Style 1 is Font.BOLD, so each call also sets the label to 14-point bold Arial.
        Font font = new Font("Arial", 1, 14);
        this.label.setFont(font);
    }

    public final String getLabelText() {
        return this.label.getText();
    }
}
