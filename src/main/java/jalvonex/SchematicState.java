package jalvonex;

/**
 * Holds three static slots shared process-wide, each set to null when the class loads.
 */
public final class SchematicState {

	public static Bus activeContext;

	public static SchematicNode primaryStyle;
	public static SchematicNode secondaryStyle;

	static {
		activeContext = null;
		primaryStyle = null;
		secondaryStyle = null;
	}
}
