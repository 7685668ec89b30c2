/*
 * Constructing one only builds a FootprintDefaults and does not keep it.
 */
package tallavan;

import dalvofen.FootprintDefaults;

public final class PcbContext {

    public PcbContext() {
        new FootprintDefaults();
    }
}
