package tallavan;

import java.util.ArrayList;

/**
 * Layer and net helpers of the board's popup menus.
 */
public class TreeModelChangeListener {

    /**
     * Makes the layer with that name current (visible) in the layer list.
     */
    public static void setLayerName(ArrayList layers, String name) {
        int code = common.FileUtil.layerIdOf(name);
        if (code >= 0) {
            common.FileUtil.selectLayer(layers, code);
        }
    }

    /**
     * Gives the part a new reference.
     */
    public static void renamePart(welriren.Part part, String ref) {
        // TODO: part text popup (issue 18)
    }

    /**
     * Gives the footprint's reference text a new reference.
     */
    public static void renameRef(dalvofen.FootprintData footprint, String ref) {
        // TODO: part popup (issue 18)
    }

    /**
     * Names of the copper layers a copper area can be moved to.
     */
    public static ArrayList buildLayerList(ArrayList layers) {
        // TODO: copper area properties (issue 18)
        return new ArrayList();
    }

    /**
     * Trace layer code of a trace popup item "Inner n".
     */
    public static int parseLayer(String name) {
        // TODO: trace popup (issue 19)
        return -1;
    }

    /**
     * Active conductor number of a trace popup item "Inner n".
     */
    public static int layerFlagFor(String name) {
        // TODO: trace popup (issue 19)
        return 0;
    }

    /**
     * Starts editing the points of the net that holds the node.
     */
    public static TraceGroup beginEdit(java.util.Map nets, TraceNode node) {
        // TODO: trace popup (issue 19)
        return null;
    }

    /**
     * Puts the saved state of a net back.
     */
    public static void restoreEdit(TraceGroup saved, TraceGroup target) {
        // TODO: undo of trace edits (issue 19)
    }
}
