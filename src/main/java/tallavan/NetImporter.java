package tallavan;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reads the schematic's netlist (V1.1) into the board: the parts and their nets.
 */
public class NetImporter {

    void importNetlist(Map footprints, Map nets, LayerPolicy layerPolicy, String projectDir, String projectName,
            String entry, ArrayList layers) {
        // TODO: netlist import (issue 16)
    }

    static void readNet(Map nets, String text) {
        // TODO: the Net block of a design file (issue 15)
    }
}
