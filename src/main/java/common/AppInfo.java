package common;

/**
 * Program identity written into exported files.
 */
public final class AppInfo {
	/** Name written in the comment line of Gerber files. */
	public static String programName = FileHeaders.pcbHeader;
}
