package sim;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One column of simulation results (its name and its values as text), and the value formatters
 * the netlist and the probe labels use.
 */
public class SettingsFormat
{
	public String name = "";
	public ArrayList values = new ArrayList();

	public SettingsFormat()
	{
	}

	/**
	 * A value in engineering notation for a label: 0.0123 gives "12.3m", 4700 gives "4.7k".
	 */
	public static String formatNumber(double value)
	{
		String prefixes[] = {"f", "p", "n", "u", "m", "", "k", "M", "G", "T"};
		if(value == 0.0)
			return "0";
		int exp = (int)Math.floor(Math.log10(Math.abs(value)) / 3.0);
		if(exp < -5)
			exp = -5;
		if(exp > 4)
			exp = 4;
		double scaled = value / Math.pow(1000.0, exp);
		return new DecimalFormat("0.###").format(scaled) + prefixes[exp + 5];
	}

	/**
	 * A frequency as SPICE reads it: the unit Hz is dropped and M (mega) becomes MEG, so "1kHz"
	 * gives "1k" and "2MHz" gives "2MEG".
	 */
	public static String formatFrequency(String text)
	{
		String value = text.trim();
		if(value.toLowerCase().endsWith("hz"))
			value = value.substring(0, value.length() - 2);
		return toMeg(value);
	}

	/**
	 * True when the text is a plain number.
	 */
	public static boolean isNumber(String text)
	{
		try
		{
			Double.parseDouble(text.trim());
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * A resistance as SPICE reads it: the unit (ohm, Ω) is dropped and M becomes MEG, so "10k"
	 * stays "10k" and "4.7M" gives "4.7MEG".
	 */
	public static String formatResistance(String text)
	{
		String value = text.trim();
		if(value.toLowerCase().endsWith("ohm"))
			value = value.substring(0, value.length() - 3);
		if(value.endsWith("\u03a9"))
			value = value.substring(0, value.length() - 1);
		return toMeg(value);
	}

	/**
	 * An inductance as SPICE reads it: the unit H is dropped and M becomes MEG, so "10mH" gives
	 * "10m".
	 */
	public static String formatInductance(String text)
	{
		String value = text.trim();
		if(value.endsWith("H") || value.endsWith("h"))
			value = value.substring(0, value.length() - 1);
		return toMeg(value);
	}

	private static String toMeg(String value)
	{
		if(value.endsWith("M"))
			return value.substring(0, value.length() - 1) + "MEG";
		return value;
	}

	/**
	 * Reads a result file the simulator writes (Tran.out, AC.out: a CSV header line of names,
	 * then one line of values per point) into one column per name. Names are lower-cased, so
	 * "V(out)" is read as "v(out)". A missing file gives an empty list.
	 */
	public static ArrayList read(String csvFile)
	{
		ArrayList columns = new ArrayList();
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(csvFile));
			String line = reader.readLine();
			if(line != null)
			{
				String names[] = line.split(",");
				for(int i = 0; i < names.length; i++)
				{
					SettingsFormat column = new SettingsFormat();
					column.name = names[i].trim().toLowerCase();
					columns.add(column);
				}
				while((line = reader.readLine()) != null)
				{
					String fields[] = line.split(",");
					for(int i = 0; i < fields.length && i < columns.size(); i++)
						((SettingsFormat)columns.get(i)).values.add(fields[i].trim());
				}
			}
			reader.close();
		}
		catch(Exception e)
		{
		}
		return columns;
	}
}
