package dalvofen;

/**
 * Footprint defaults of the PCB designer's context; no member is read.
 */
public class FootprintDefaults {
	public FootprintDefaults() {
	}
}
