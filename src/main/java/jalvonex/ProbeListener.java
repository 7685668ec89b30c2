package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import sim.SettingsFormat;

// label schematic parts with simulated voltage values
final class ProbeListener implements ActionListener
{

	// reference schematic editor
	private schematic editor;

	// create using reference to editor
	ProbeListener(schematic schematic_)
	{
		editor=schematic_;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// simulation results
		ArrayList results=editor.loadProbeResults();

		// load label text
		ArrayList allLabels=new ArrayList();
		for(int i=0;i<results.size();i++)
		{
			String name=((SettingsFormat)results.get(i)).name;
			String value=(String)((SettingsFormat)results.get(i)).values.get(0);
			// Only names starting with "v" are labelled, and only their first value is used. The
			// key runs from the third character to the next ")", e.g. v(out) gives "out,<formatted
			// value>".
			if(name.startsWith("v"))
			{
				value=SettingsFormat.formatNumber(Double.parseDouble(value));
				int ind1=name.substring(2).indexOf(")");
				String props=name.substring(2).substring(0, ind1);
				String txt=props+","+value;
				allLabels.add(txt);
			}
		}

		// label all schematics with these values
		for(int i=0;i<editor.sheetTabs.getTabCount();i++)	// for each sheet
		{
			SchematicPanel sheet=(SchematicPanel)editor.sheetTabs.getComponentAt(i);
			sheet.addLabels(allLabels);
		}
	}
}
