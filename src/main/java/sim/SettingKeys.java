package sim;

/**
 * The AC sweep types, and the line keys of SimSetting.txt (one "key:value" a line).
 */
public class SettingKeys
{
	public static String OCTAVE = "OCTAVE";
	public static String DECADE = "DECADE";
	public static String LINEAR = "LINEAR";

	public static String header = "Header:";
	public static String tranEnabled = "TranEnable:";
	public static String tranStep = "TranStep:";
	public static String tranStop = "TranStop:";
	public static String tranStart = "TranStart:";
	public static String acEnabled = "ACEnable:";
	public static String sweepType = "SweepType:";
	public static String acPoints = "ACPoints:";
	public static String acStart = "ACStart:";
	public static String acStop = "ACStop:";
	public static String sweepSource = "SweepSource:";
}
