/*
 * Edits the caller's ViewerSettings object itself, not a copy: the constructor lays out a title
 * field, the transient step, stop and start, and the AC sweep type, points, frequencies and source
 * at fixed pixel positions, then fills each control from the settings. After OK the caller's
 * object already holds the new values, whether or not they were also saved to disk.
 */
package sim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Spice > Setting: edits the simulation settings. OK writes them into the settings object and,
 * when simDir is not empty, saves them to simDir/SimSetting.txt.
 */
public class SimSettingDialog extends JDialog implements ActionListener
{
	/**
	 * The caller's settings object; OK overwrites its fields in place.
	 */
	private ViewerSettings settings;
	private String simDir;

	JTextField headerField = new JTextField();
	JCheckBox tranBox = new JCheckBox("Transient");
	JTextField tranStepField = new JTextField();
	JTextField tranStopField = new JTextField();
	JTextField tranStartField = new JTextField();
	JCheckBox acBox = new JCheckBox("AC sweep");
	/**
	 * The sweep type choices come from SettingKeys, so a saved type matches one of them only when
	 * it was written from this list.
	 */
	JComboBox sweepTypeCombo = new JComboBox(new String[] {SettingKeys.DECADE, SettingKeys.OCTAVE, SettingKeys.LINEAR});
	JTextField acPointsField = new JTextField();
	JTextField acStartField = new JTextField();
	JTextField acStopField = new JTextField();
	JTextField sweepSourceField = new JTextField();
	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("Cancel");

	public SimSettingDialog(JFrame frame, boolean modal, ViewerSettings settings, String simDir)
	{
		super(frame, "Simulation setting", modal);
		this.settings = settings;
		this.simDir = simDir;
		// There is no layout manager, so every control is placed by setBounds: rows are 26 px
		// apart, with 30 or 34 px before a new group.
		setLayout(null);

		int y = 10;
		addRow("Title", headerField, y);
		y += 30;
		tranBox.setBounds(10, y, 200, 22);
		add(tranBox);
		y += 26;
		addRow("Step", tranStepField, y);
		y += 26;
		addRow("Stop", tranStopField, y);
		y += 26;
		addRow("Start", tranStartField, y);
		y += 30;
		acBox.setBounds(10, y, 200, 22);
		add(acBox);
		y += 26;
		addRow("Sweep type", sweepTypeCombo, y);
		y += 26;
		addRow("Points", acPointsField, y);
		y += 26;
		addRow("Start frequency", acStartField, y);
		y += 26;
		addRow("Stop frequency", acStopField, y);
		y += 26;
		addRow("Sweep source", sweepSourceField, y);
		y += 34;
		okButton.setBounds(100, y, 80, 24);
		cancelButton.setBounds(200, y, 80, 24);
		add(okButton);
		add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// The controls are filled only after layout, from the settings as they were passed in.
		headerField.setText(settings.header);
		tranBox.setSelected(settings.tranEnabled);
		tranStepField.setText(settings.tranStep);
		tranStopField.setText(settings.tranStop);
		tranStartField.setText(settings.tranStart);
		acBox.setSelected(settings.acEnabled);
		// A non-editable JComboBox keeps its current choice when given an item that is not in its
		// list, so an unknown stored type shows as the first entry, and OK then writes that entry
		// back.
		sweepTypeCombo.setSelectedItem(settings.sweepType);
		acPointsField.setText(settings.acPoints);
		acStartField.setText(settings.acStart);
		acStopField.setText(settings.acStop);
		sweepSourceField.setText(settings.sweepSource);

		setSize(400, 400);
	}

	/**
	 * Puts the label at x 10 and the field at x 140, both 22 px high, on row y.
	 */
	private void addRow(String text, java.awt.Component field, int y)
	{
		JLabel label = new JLabel(text);
		label.setBounds(10, y, 120, 22);
		field.setBounds(140, y, 230, 22);
		add(label);
		add(field);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only OK writes back; Cancel just closes.
		if(e.getSource() == okButton)
		{
			settings.header = headerField.getText();
			settings.tranEnabled = tranBox.isSelected();
			settings.tranStep = tranStepField.getText();
			settings.tranStop = tranStopField.getText();
			settings.tranStart = tranStartField.getText();
			settings.acEnabled = acBox.isSelected();
			settings.sweepType = (String)sweepTypeCombo.getSelectedItem();
			settings.acPoints = acPointsField.getText();
			settings.acStart = acStartField.getText();
			settings.acStop = acStopField.getText();
			settings.sweepSource = sweepSourceField.getText();
			// An empty simDir skips the file save, but the settings object still holds the edits.
			if(simDir.length() > 0)
				SimSettingsLoader.save(settings, simDir + File.separator + "SimSetting.txt");
		}
		// Both buttons end here, so the dialog is disposed either way.
		dispose();
	}
}
