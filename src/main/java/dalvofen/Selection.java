package dalvofen;

import java.util.ArrayList;

/**
 * The pad arrays hit by a click.
 */
public class Selection {
	public ArrayList footprints = new ArrayList();

	public Selection() {
	}
}
