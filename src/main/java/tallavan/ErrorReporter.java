package tallavan;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Helpers of the design rule check and the Gerber export: pad positions on the board, layer names;
 * and the message of a symbol that could not be loaded.
 */
public class ErrorReporter {

    /**
     * Says that a symbol could not be loaded from a library.
     */
    public static void report(String path) {
        JOptionPane.showMessageDialog(null, "Cannot load the symbol from the library " + path);
    }

    public static ArrayList copyList(ArrayList list) {
        return new ArrayList(list);
    }

    /**
     * Conductor number of an inner layer name "Inner n": n + 2 (0 is top, 1 bottom).
     */
    public static int layerNumber(String name) {
        String number = name.substring(name.indexOf("Inner") + 5).trim();
        int end = 0;
        while (end < number.length() && Character.isDigit(number.charAt(end))) {
            end++;
        }
        return Integer.parseInt(number.substring(0, end)) + 2;
    }

    /**
     * Names of the conductor layers: "Top Conductor", "Bottom Conductor", "Inner n Conductor".
     */
    public static boolean isConductorLayer(String name) {
        return name.endsWith("Conductor");
    }

    /**
     * Whether the part has drilled pads.
     */
    public static boolean hasThroughHoles(welriren.Part part) {
        if (part.footprint == null) {
            return false;
        }
        for (int i = 0; i < part.footprint.footprints.size(); i++) {
            dalvofen.Footprint group = part.footprint.footprints.get(i);
            for (int j = 0; j < group.pads.size(); j++) {
                if (group.pads.get(j).diameter > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Board position of a pad of a placed part: the pad centre turned by the footprint's rotation
     * and moved by its offset.
     */
    public static Point2D getPadLocation(welriren.Part part, dalvofen.PadStack pad) {
        dalvofen.FootprintData fp = part.footprint;
        Point2D p = common.FileUtil.rotatePoint(pad.getX(), pad.getY(), 0, 0, fp.rotation);
        return new Point2D.Double(p.getX() + fp.offsetX, p.getY() + fp.offsetY);
    }

    /**
     * Board position of the pad that holds the given pad layer, null if the part has none.
     */
    public static Point2D padCenter(welriren.Part part, dalvofen.PadLayer padLayer) {
        if (part.footprint == null) {
            return null;
        }
        for (int i = 0; i < part.footprint.footprints.size(); i++) {
            dalvofen.Footprint group = part.footprint.footprints.get(i);
            for (int j = 0; j < group.pads.size(); j++) {
                dalvofen.PadStack pad = group.pads.get(j);
                if (pad.layers.containsValue(padLayer)) {
                    return getPadLocation(part, pad);
                }
            }
        }
        return null;
    }

    /**
     * Board position of pad number pinIndex (counted over all pads of the footprint) of the part
     * with that key, the pad a trace end is attached to; null if there is none.
     */
    public static Point2D tracePoint(Map parts, String partKey, int pinIndex) {
        welriren.Part part = (welriren.Part) parts.get(partKey);
        if (part == null || part.footprint == null) {
            return null;
        }
        int index = 0;
        for (int i = 0; i < part.footprint.footprints.size(); i++) {
            dalvofen.Footprint group = part.footprint.footprints.get(i);
            for (int j = 0; j < group.pads.size(); j++) {
                if (index++ == pinIndex) {
                    return getPadLocation(part, group.pads.get(j));
                }
            }
        }
        return null;
    }
}
