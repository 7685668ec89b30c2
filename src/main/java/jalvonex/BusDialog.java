package jalvonex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks which signal of the bus a wire joins. The bus is hit.labels.get(0); the combo lists its
 * signal names (bus.segments) and takes a new one too. OK puts the name in hit.text (and a new
 * name into the bus's list); Cancel or closing the window leaves hit.text null.
 */
final class BusDialog extends JDialog {
	private ComponentModel hit;
	private Bus bus;
	JComboBox nameCombo = new JComboBox();
	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("Cancel");

	BusDialog(Frame owner, boolean modal, ComponentModel hit) {
		super(owner, "Bus entry", modal);
		this.hit = hit;
		this.bus = (Bus) hit.labels.get(0);
		hit.text = null;
		for (int i = 0; i < bus.segments.size(); i++) {
			nameCombo.addItem(bus.segments.get(i));
		}
		nameCombo.setEditable(true);
		JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
		center.add(new JLabel("Bus " + bus.label.getText() + "  signal:"));
		center.add(nameCombo);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object name = nameCombo.getEditor().getItem();
				if (name != null && name.toString().trim().length() > 0) {
					String text = name.toString().trim();
					if (!BusDialog.this.bus.segments.contains(text)) {
						BusDialog.this.bus.segments.add(text);
					}
					BusDialog.this.hit.text = text;
				}
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}
}
