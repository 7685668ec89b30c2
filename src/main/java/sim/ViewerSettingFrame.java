/*
 * Shows simulation results: each load call reads a result file through SettingsFormat.read and
 * replaces the table in its tab. loadSettings pulls the saved settings into the frame's settings
 * object and puts their title in the window title. The console tab is added only when a text area
 * is given.
 */
package sim;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * The simulation viewer: a "Transient" and an "AC" tab, each a table of the result columns the
 * simulator wrote (Tran.out, AC.out), and the run's console text.
 */
public class ViewerSettingFrame extends JFrame
{
	private ViewerSettings settings;
	private String simDir;
	private JTabbedPane tabs = new JTabbedPane();
	private JScrollPane tranPane = new JScrollPane();
	private JScrollPane acPane = new JScrollPane();

	public ViewerSettingFrame(ViewerSettings settings, String simDir, JTextArea console)
	{
		super("Simulation viewer");
		this.settings = settings;
		this.simDir = simDir;
		tabs.addTab("Transient", tranPane);
		tabs.addTab("AC", acPane);
		if(console != null)
			tabs.addTab("Console", new JScrollPane(console));
		add(tabs);
	}

	public void loadTransient(String file)
	{
		// A missing file gives no columns, so the tab then shows an empty table.
		tranPane.setViewportView(toTable(SettingsFormat.read(file)));
	}

	public void loadAc(String file)
	{
		acPane.setViewportView(toTable(SettingsFormat.read(file)));
	}

	/**
	 * Reads simDir/SimSetting.txt into the settings and shows its title.
	 */
	public void loadSettings(ViewerSettings settings, String simDir)
	{
		// A null argument keeps the current settings, and with none at all defaults are made
		// first; the file then overwrites only the keys it contains.
		if(settings != null)
			this.settings = settings;
		if(this.settings == null)
			this.settings = new ViewerSettings();
		this.simDir = simDir;
		SimSettingsLoader.load(this.settings, simDir + File.separator + "SimSetting.txt");
		setTitle("Simulation viewer - " + this.settings.header);
	}

	private JTable toTable(ArrayList columns)
	{
		// The row count is that of the longest column, so shorter columns leave null cells at the
		// bottom of the table.
		int rows = 0;
		String names[] = new String[columns.size()];
		for(int i = 0; i < columns.size(); i++)
		{
			SettingsFormat column = (SettingsFormat)columns.get(i);
			names[i] = column.name;
			rows = Math.max(rows, column.values.size());
		}
		Object cells[][] = new Object[rows][columns.size()];
		for(int i = 0; i < columns.size(); i++)
		{
			ArrayList values = ((SettingsFormat)columns.get(i)).values;
			for(int r = 0; r < values.size(); r++)
				cells[r][i] = values.get(r);
		}
		return new JTable(cells, names);
	}
}
