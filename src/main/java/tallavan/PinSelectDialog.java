/*
 * Modal dialog that edits one SegmentItem: its inner flag through three radio buttons, its
 * startIndex through a text field and its layer through a combo box. loadSettings fills the
 * controls from the item and the layer map. apply writes them back and moves the item into the
 * map's list for the chosen layer. The map and item are the caller's own objects, so the caller
 * sees the changes as soon as apply returns.
 */
package tallavan;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class PinSelectDialog extends JDialog {
    private common.SegmentItem settings = new common.SegmentItem();
    private ArrayList items = new ArrayList();
    /**
     * Layer code (Integer key) to the list of SegmentItems on that layer; the constructor replaces
     * this map with the caller's.
     */
    private Map pinMap = Collections.synchronizedMap(new HashMap());
    private ButtonGroup group = new ButtonGroup();
    private JComboBox pinCombo;
    private JRadioButton radioCenter;
    private JRadioButton radioOuter;
    private JRadioButton radioInner;
    private JTextField valueField;

    public PinSelectDialog(Frame parent, boolean modal, Map pinMap, common.SegmentItem settings, ArrayList items) {
        super(parent, true);
        new JButton();
        new JCheckBox();
        new JCheckBox();
        this.pinCombo = new JComboBox();
        new JLabel();
        new JLabel();
        new JPanel();
        new JPanel();
        this.radioCenter = new JRadioButton();
        this.radioOuter = new JRadioButton();
        this.radioInner = new JRadioButton();
        this.valueField = new JTextField();
        this.settings = settings;
        this.items = items;
        this.pinMap = pinMap;

        // The group keeps at most one of the three buttons selected.
        group.add(radioInner);
        group.add(radioCenter);
        group.add(radioOuter);
        loadSettings();
        radioOuter.setText("Outer");
        radioCenter.setText("Center");
        radioInner.setText("Inner");
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new PinSelectOkListener(this));
        // Two columns with rows as needed: the blank label fills the slot beside Inner, so Value
        // and its field share the fourth row and OK sits alone in the fifth.
        getContentPane().setLayout(new java.awt.GridLayout(0, 2));
        getContentPane().add(new JLabel("Layer"));
        getContentPane().add(pinCombo);
        getContentPane().add(radioOuter);
        getContentPane().add(radioCenter);
        getContentPane().add(radioInner);
        getContentPane().add(new JLabel());
        getContentPane().add(new JLabel("Value"));
        getContentPane().add(valueField);
        getContentPane().add(okButton);
        pack();
    }

    /**
     * OK: the copper area takes the inner flag, the value and the chosen copper layer.
     */
    void apply() {
        // Outer and Center both store false.
        settings.inner = radioInner.isSelected();
        try {
            // A blank or non-numeric value is ignored and the old startIndex is kept.
            settings.startIndex = Integer.parseInt(valueField.getText().trim());
        } catch (Exception e) {
        }
        String name = (String) pinCombo.getSelectedItem();
        if (name != null) {
            int code = name.equals("Top") ? 16 : name.equals("Bottom") ? 21
                    : common.FileUtil.layerCode(ErrorReporter.layerNumber(name) - 2, 0);
            // The item moves only when it is not already in the chosen layer's list; when it is,
            // nothing changes. To move it, one occurrence is removed from every list, the target
            // list is created on first use, and the item is appended there.
            if (!pinMap.containsKey(code) || !((ArrayList) pinMap.get(code)).contains(settings)) {
                for (Iterator it = pinMap.values().iterator(); it.hasNext();) {
                    ((ArrayList) it.next()).remove(settings);
                }
                if (!pinMap.containsKey(code)) {
                    pinMap.put(code, new ArrayList());
                }
                ((ArrayList) pinMap.get(code)).add(settings);
                settings.groupKey = code;
                settings.endIndex = code;
            }
        }
        dispose();
    }

    private void loadSettings() {
        if (settings.inner) {
            radioInner.setSelected(true);
        } else {
            radioOuter.setSelected(true);
        }

        valueField.setText(Integer.toString(settings.startIndex));
        for (int i = 0; i < items.size(); i++) {
            pinCombo.addItem(items.get(i));
        }

        Iterator iter = this.pinMap.keySet().iterator();

        while (iter.hasNext()) {
            int layerIndex = ((Integer) iter.next()).intValue();
            ArrayList pins = (ArrayList) pinMap.get(layerIndex);
            for (int j = 0; j < pins.size(); j++) {
                common.SegmentItem pin = (common.SegmentItem) pins.get(j);
                // Every entry equal to the item selects its layer, so if the item appears under
                // several keys the last one visited wins. A name not in the combo leaves the
                // selection unchanged.
                if (pin.equals(settings)) {
                    // layer keys 16 and 21 are shown as "Top" and "Bottom"
                    if (layerIndex == 16) {
                        pinCombo.setSelectedItem("Top");
                    } else if (layerIndex == 21) {
                        pinCombo.setSelectedItem("Bottom");
                    } else {
                        String layerName = common.FileUtil.layerName(layerIndex);
                        // Uses the first seven characters of the layer name, so the name must have
                        // at least seven.
                        String txt = layerName.substring(0, 7);
                        pinCombo.setSelectedItem(txt);
                    }
                }
            }
        }
    }
}
