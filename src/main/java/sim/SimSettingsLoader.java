package sim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;

/**
 * Reads and writes the simulation settings of a project, <project>_sim/SimSetting.txt, one
 * "key:value" line per setting (keys in SettingKeys).
 */
public class SimSettingsLoader
{
	/**
	 * Sets the fields of settings from the file. A missing file or key leaves the field as it is.
	 */
	public static void load(ViewerSettings settings, String file)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while((line = reader.readLine()) != null)
			{
				int colon = line.indexOf(':');
				if(colon < 0)
					continue;
				String key = line.substring(0, colon + 1);
				String value = line.substring(colon + 1);
				if(key.equals(SettingKeys.header))
					settings.header = value;
				else if(key.equals(SettingKeys.tranEnabled))
					settings.tranEnabled = Boolean.parseBoolean(value);
				else if(key.equals(SettingKeys.tranStep))
					settings.tranStep = value;
				else if(key.equals(SettingKeys.tranStop))
					settings.tranStop = value;
				else if(key.equals(SettingKeys.tranStart))
					settings.tranStart = value;
				else if(key.equals(SettingKeys.acEnabled))
					settings.acEnabled = Boolean.parseBoolean(value);
				else if(key.equals(SettingKeys.sweepType))
					settings.sweepType = value;
				else if(key.equals(SettingKeys.acPoints))
					settings.acPoints = value;
				else if(key.equals(SettingKeys.acStart))
					settings.acStart = value;
				else if(key.equals(SettingKeys.acStop))
					settings.acStop = value;
				else if(key.equals(SettingKeys.sweepSource))
					settings.sweepSource = value;
			}
			reader.close();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Writes every setting to the file, creating its folder when absent.
	 */
	public static void save(ViewerSettings settings, String file)
	{
		try
		{
			File target = new File(file);
			if(target.getParentFile() != null)
				target.getParentFile().mkdirs();
			PrintWriter writer = new PrintWriter(target, "UTF-8");
			writer.println(SettingKeys.header + settings.header);
			writer.println(SettingKeys.tranEnabled + settings.tranEnabled);
			writer.println(SettingKeys.tranStep + settings.tranStep);
			writer.println(SettingKeys.tranStop + settings.tranStop);
			writer.println(SettingKeys.tranStart + settings.tranStart);
			writer.println(SettingKeys.acEnabled + settings.acEnabled);
			writer.println(SettingKeys.sweepType + settings.sweepType);
			writer.println(SettingKeys.acPoints + settings.acPoints);
			writer.println(SettingKeys.acStart + settings.acStart);
			writer.println(SettingKeys.acStop + settings.acStop);
			writer.println(SettingKeys.sweepSource + settings.sweepSource);
			writer.close();
		}
		catch(Exception e)
		{
		}
	}
}
