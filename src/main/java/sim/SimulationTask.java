package sim;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.swing.JTextArea;

import common.FileUtil;

/**
 * Runs one netlist on its own thread, started by the constructor: writes it as data.cir in the
 * working folder, runs xyce from settings.spicePath there and appends what the simulator prints
 * to the output area.
 */
public class SimulationTask extends Thread
{
	private ViewerSettings settings;
	private String netText;
	private JTextArea output;

	public SimulationTask(ViewerSettings settings, String netText, JTextArea output)
	{
		this.settings = settings;
		this.netText = netText;
		this.output = output;
		start();
	}

	public void run()
	{
		File runDir = new File(FileUtil.getHomeDir());
		try
		{
			FileUtil.writeText(new File(runDir, "data.cir").getPath(), netText + "\n");

			String exe = settings.spicePath != null && settings.spicePath.isEmpty() ? "xyce" : new File(settings.spicePath, "xyce").getPath();
			ProcessBuilder builder = new ProcessBuilder(exe, "data.cir");
			builder.directory(runDir);
			builder.redirectErrorStream(true);
			Process process = builder.start();
			try(BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream())))
			{
				String line;
				while((line = in.readLine()) != null)
					output.append(line + "\n");
			}
			process.waitFor();
		}
		catch(Exception e)
		{
			output.append(e.getMessage() + "\n");
		}
	}
}
