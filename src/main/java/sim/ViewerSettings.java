package sim;

import java.util.ArrayList;

/**
 * The simulation settings of one schematic: the deck title, the transient and AC analyses, the
 * source the AC sweep drives and the meter entries ("label,expression") the viewer names traces by.
 */
public class ViewerSettings
{
	public String spicePath = "";
	public String header = "* simulation";

	public boolean tranEnabled = true;
	public String tranStep = "1u";
	public String tranStop = "1m";
	public String tranStart = "0";

	public boolean acEnabled = false;
	public String sweepType = SettingKeys.DECADE;
	public String acPoints = "10";
	public String acStart = "1";
	public String acStop = "1MEG";
	public String sweepSource = "";

	public ArrayList ameterEntries = new ArrayList();
	public ArrayList powerMeterEntries = new ArrayList();
	public ArrayList otherMeterEntries = new ArrayList();

	public ViewerSettings()
	{
	}
}
