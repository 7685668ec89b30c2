package sim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import common.FileUtil;
import welriren.Part;
import welriren.PartData;
import welriren.SourceTypes;

/**
 * Edits the SPICE model of a source or function part: one field per parameter of its kind
 * (model.footprintName holds the parameters, comma-separated). OK adds the edited copy of the
 * model to the caller's list, and getResult gives the parameters; Cancel leaves both empty.
 */
public class SpiceDialog extends JDialog implements ActionListener
{
	private PartData model;
	private ArrayList partList;
	private String result = null;

	JTextField fields[];
	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("Cancel");

	public SpiceDialog(JFrame frame, boolean modal, PartData model, Part part, ArrayList partList)
	{
		super(frame, "SPICE model " + FileUtil.getPartName(part), modal);
		// A part placed from a library carries no model yet: the one its library gives is edited.
		if(model == null)
			model = FileUtil.loadModel(FileUtil.getLibraryPath(part.libraryFile), part.familyName, part.spiceName);
		this.model = model;
		this.partList = partList;
		setLayout(null);

		String names[] = parameterNames(model.symbolName);
		String values[] = model.footprintName.split(",", -1);
		int count = Math.max(names.length, values.length);
		fields = new JTextField[count];

		JLabel kindLabel = new JLabel(model.path + " " + model.symbolName);
		kindLabel.setBounds(10, 10, 360, 22);
		add(kindLabel);
		int y = 40;
		for(int i = 0; i < count; i++)
		{
			JLabel label = new JLabel(i < names.length ? names[i] : "Parameter " + (i + 1));
			label.setBounds(10, y, 150, 22);
			add(label);
			fields[i] = new JTextField(i < values.length ? values[i] : "");
			fields[i].setBounds(170, y, 200, 22);
			add(fields[i]);
			y += 26;
		}
		okButton.setBounds(100, y + 10, 80, 24);
		cancelButton.setBounds(200, y + 10, 80, 24);
		add(okButton);
		add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		setSize(400, y + 90);
	}

	/**
	 * The parameter names of a model kind, in the order the netlist writes them.
	 */
	static String[] parameterNames(String kind)
	{
		if(kind.equals(SourceTypes.sine))
			return new String[] {"Offset", "Amplitude", "Frequency", "Delay", "Damping"};
		if(kind.equals(SourceTypes.pulse))
			return new String[] {"Initial value", "Pulsed value", "Delay", "Rise time", "Fall time", "Pulse width", "Period"};
		if(kind.equals(SourceTypes.exp))
			return new String[] {"Initial value", "Pulsed value", "Rise delay", "Rise time constant", "Fall delay", "Fall time constant"};
		if(kind.equals(SourceTypes.am))
			return new String[] {"Amplitude", "Offset", "Modulating frequency", "Carrier frequency", "Delay"};
		if(kind.equals(SourceTypes.fm))
			return new String[] {"Offset", "Amplitude", "Carrier frequency", "Modulation index", "Signal frequency"};
		if(kind.equals(SourceTypes.transientNoise))
			return new String[] {"Amplitude", "Time step", "1/f exponent", "1/f amplitude"};
		return new String[] {"Parameters"};
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == okButton)
		{
			String text = fields[0].getText();
			for(int i = 1; i < fields.length; i++)
				text = text + "," + fields[i].getText();
			PartData edited = (PartData)FileUtil.deepCopy(model);
			edited.footprintName = text;
			partList.add(edited);
			result = text;
		}
		setVisible(false);
	}

	/**
	 * The edited parameters, comma-separated; null when the dialog was cancelled.
	 */
	public String getResult()
	{
		return result;
	}
}
