package sim;

import common.FileUtil;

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
		String lines[] = FileUtil.readText(file).split("\r?\n");
		for(int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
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
	}

	/**
	 * Writes every setting to the file, creating its folder when absent.
	 */
	public static void save(ViewerSettings settings, String file)
	{
		FileUtil.writeText(file, SettingKeys.header + settings.header + "\n"
				+ SettingKeys.tranEnabled + settings.tranEnabled + "\n"
				+ SettingKeys.tranStep + settings.tranStep + "\n"
				+ SettingKeys.tranStop + settings.tranStop + "\n"
				+ SettingKeys.tranStart + settings.tranStart + "\n"
				+ SettingKeys.acEnabled + settings.acEnabled + "\n"
				+ SettingKeys.sweepType + settings.sweepType + "\n"
				+ SettingKeys.acPoints + settings.acPoints + "\n"
				+ SettingKeys.acStart + settings.acStart + "\n"
				+ SettingKeys.acStop + settings.acStop + "\n"
				+ SettingKeys.sweepSource + settings.sweepSource + "\n");
	}
}
