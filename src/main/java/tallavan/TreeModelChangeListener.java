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
        renameRef(part.footprint, ref);
    }

    /**
     * Gives the footprint's reference text a new reference.
     */
    public static void renameRef(dalvofen.FootprintData footprint, String ref) {
        common.Layer layer = (common.Layer) footprint.layers.get(4);
        if (layer == null) {
            layer = new common.Layer();
            footprint.layers.put(4, layer);
        }
        if (layer.texts.size() == 0) {
            layer.texts.add(new common.TextItem());
        }
        ((common.TextItem) layer.texts.get(0)).setText(ref);
    }

    /**
     * Names of the copper layers a copper area can be moved to.
     */
    public static ArrayList buildLayerList(ArrayList layers) {
        ArrayList names = new ArrayList();
        for (int i = 0; i < layers.size(); i++) {
            int code = ((common.DrawItem) layers.get(i)).code;
            if (code == 19) {
                names.add("Top");
            } else if (code == 24) {
                names.add("Bottom");
            } else if (code >= 30 && (code - 30) % 4 == 3) {
                int inner = (code - 30) / 4;
                names.add((inner < 10 ? "Inner " : "Inner") + inner);
            }
        }
        return names;
    }

    /**
     * Trace layer code of a trace popup item "Inner n".
     */
    public static int parseLayer(String name) {
        return common.FileUtil.layerCode(ErrorReporter.layerNumber(name) - 2, 1);
    }

    /**
     * Active conductor number of a trace popup item "Inner n".
     */
    public static int layerFlagFor(String name) {
        return ErrorReporter.layerNumber(name);
    }

    /**
     * Starts editing the points of the net that holds the node.
     */
    public static TraceGroup beginEdit(java.util.Map nets, TraceNode node) {
        synchronized (nets) {
            for (java.util.Iterator it = nets.values().iterator(); it.hasNext();) {
                TraceGroup net = (TraceGroup) it.next();
                for (int i = 0; i < net.tracks.size(); i++) {
                    for (java.util.Enumeration en = ((TraceNode) net.tracks.get(i)).nodes(); en.hasMoreElements();) {
                        if (en.nextElement() == node) {
                            return net;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Puts the saved state of a net back.
     */
    public static void restoreEdit(TraceGroup saved, TraceGroup target) {
        target.tracks.clear();
        target.tracks.addAll(saved.tracks);
        target.pins.clear();
        target.pins.addAll(saved.pins);
        target.editing = false;
    }
}
