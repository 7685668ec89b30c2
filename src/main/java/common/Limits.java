package common;

/**
 * Limits of the unlicensed (demo) suite.
 */
public final class Limits {
	/** New nets a sheet may have when not licensed. */
	public static int maxDemoNets = 100;
}
